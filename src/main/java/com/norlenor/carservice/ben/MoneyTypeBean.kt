/*
 * A data class pairing originalMoney with sendMoney, without a BaseBen supertype.
 */
package com.norlenor.carservice.ben

data class MoneyTypeBean(
    val createTime: String,
    val id: Int,
    val isDel: Int,
    val isDisable: Int,
    val originalMoney: Int,
    val sendMoney: Int,
    val updateTime: String
)
