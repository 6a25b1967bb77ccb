package com.norlenor.carservice.ui.my.model

import java.io.Serializable

/**
 * mandatory "1" forces the update.
 */
data class UpdateBean(
    val version: String?,
    val description: String?,
    val downloadUrl: String?,
    val mandatory: String?
) : Serializable
