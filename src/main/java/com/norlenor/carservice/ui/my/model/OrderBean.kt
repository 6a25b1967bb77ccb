package com.norlenor.carservice.ui.my.model

import java.io.Serializable

/**
 * A parking order offered for invoicing; bChecked is the row's selection, kept on the client.
 */
data class OrderBean(
    val parkingFee: String?,
    val parkName: String?,
    val enterTime: String?,
    val plate: String?
) : Serializable {
    var bChecked = false
}
