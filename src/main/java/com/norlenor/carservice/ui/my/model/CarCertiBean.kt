package com.norlenor.carservice.ui.my.model

import java.io.Serializable

/**
 * Fields read from a driving licence photo.
 */
data class CarCertiBean(
    val engine_no: String?,//发动机号
    val vin: String?,//车架号
    val owner: String?//所有人
) : Serializable
