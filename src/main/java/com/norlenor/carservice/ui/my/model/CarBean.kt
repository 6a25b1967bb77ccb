package com.norlenor.carservice.ui.my.model

import java.io.Serializable

/**
 * defaultCar "1" marks the default car; isCa "0" means not certified.
 */
data class CarBean(
    val id: String,
    val plate: String?,
    val defaultCar: String?,
    val isCa: String?
) : Serializable
