package com.norlenor.carservice.ui.my.model

import java.io.Serializable

/**
 * defaultValue is shown when value is null or empty.
 */
data class MineInfoBean(
    val name: String,
    var value: String?,
    val defaultValue: String?
) : Serializable
