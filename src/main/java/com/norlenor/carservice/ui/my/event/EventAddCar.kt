package com.norlenor.carservice.ui.my.event

/**
 * EventBus event posted when the user's cars or profile change; receivers refetch their data.
 */
class EventAddCar(val msg: String)
