package com.norlenor.carservice.ui.my.model

import java.io.Serializable

/**
 * imgUrl holds comma-separated image URLs.
 */
data class FeedbackBean(
    val id: String,
    val type: String?,
    val content: String?,
    val createTime: String?,
    val carPlate: String?,
    val parkingName: String?,
    val imgUrl: String?
) : Serializable
