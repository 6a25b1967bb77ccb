/*
 * Holds one shop item's name, content, image, stock and flags; it does not extend BaseBen.
 */
package com.norlenor.carservice.ben

data class ShopDetailsBean(

    val consume: String,
    val content: String,
    val counts: Int,
    val createTime: String,
    val id: Int,
    val imgUrl: String,
    val isDel: Int,
    val isDisable: Int,
    val isVip: Int,
    val name: String,
    val stock: Int,
    val updateTime: String,
)
