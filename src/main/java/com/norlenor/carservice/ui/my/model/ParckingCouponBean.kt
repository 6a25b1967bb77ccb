package com.norlenor.carservice.ui.my.model

import java.io.Serializable

/**
 * status is one of 未使用, 未生效, 已使用, 已过期.
 */
data class ParckingCouponBean(
    val logoUrl: String?,
    val name: String?,
    val down: String?,//满多少元可用
    val startTime: String?,
    val endTime: String?,
    val explain: String?,
    val status: String?
) : Serializable
