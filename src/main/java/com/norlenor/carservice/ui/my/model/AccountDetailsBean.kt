package com.norlenor.carservice.ui.my.model

import java.io.Serializable

/**
 * One period of wallet records: time heads the section, list holds its rows.
 */
data class AccountDetailsBean(
    val time: String?,
    val list: List<Item>?
) : Serializable {

    data class Item(
        val title: String?,//类型, e.g. 充值
        val money: String?,//金额, signed
        val createTime: String?
    ) : Serializable
}
