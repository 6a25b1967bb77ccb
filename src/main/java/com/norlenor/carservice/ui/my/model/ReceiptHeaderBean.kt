/*
 * Data holder for one receipt header: name, tax number, bank, account, address and phone, plus
 * record ids, flags and timestamps.
 */
package com.norlenor.carservice.ui.my.model

import java.io.Serializable

/**
 * All twelve fields are non-null Strings with no defaults, so every one must be supplied.
 */
data class ReceiptHeaderBean(
    val account: String,
    val address: String,
    val bank: String,
    val createTime: String,
    val id: String,
    val isDel: String,
    val isDisable: String,
    val name: String,
    val phone: String,
    val taxNumber: String,
    val updateTime: String,
    val userId: String
) : Serializable
