package com.norlenor.carservice.ui.my.model

import java.io.Serializable

/**
 * Values are shown as given, so every one is text.
 */
data class OrderDetailBean(
    val state: String?,
    val canInvoice: Boolean,
    val plate: String?,
    val parkName: String?,
    val berthNum: String?,
    val enterTime: String?,
    val exitTime: String?,
    val parkingTimeStr: String?,
    val parkingFee: String?
) : Serializable
