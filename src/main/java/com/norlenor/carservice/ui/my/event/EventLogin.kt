package com.norlenor.carservice.ui.my.event

/**
 * EventBus event; receivers only react to its arrival.
 */
class EventLogin(val msg: String = "")
