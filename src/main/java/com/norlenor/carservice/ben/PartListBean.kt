/*
 * Models one parking location with coordinates, space counts and flags; favorite, the space counts
 * and status are var so they can change after creation.
 */
package com.norlenor.carservice.ben

import com.norlenor.carservice.base.BaseBen

data class PartListBean(
    val city: String?,
    val id: String,
    val createTime: String,
    val lat: Double,
    val lng: Double,
    val img: String?,
    var favorite: Boolean?,//是否收藏
    val parkId: String,
    val parkLocation: String,
    val parkName: String,
    val distance: Float?,
    var spaceLeftNum: Int,
    var spaceNum: Int,
    var status: String?,
    val isDel: Int,
    val isDisable: Int,
    val type: String,
    val updateTime: String,
    val chargeNum: Int,
    ) : BaseBen() {

    /**
     * Any type other than that exact string, empty included, yields the second label.
     */
    fun getRoadType() = if (type == "停车场库") "停车场" else "路边泊位"

    // 有充电车位即视为带充泊位
    fun isHindBerth() = chargeNum > 0

}
