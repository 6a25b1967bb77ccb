package com.norlenor.carservice.ben

/**
 * Like ShopDetailsBean, id is Int.
 */
data class ShopListBean(
    val id: Int,
    val name: String?,
    val imgUrl: String?,
    val consume: String?,//所需积分
    val counts: Int//已兑换
)
