/*
 * Holds a user's profile along with car, coupon, card, point and wallet data.
 */
package com.norlenor.carservice.ui.my.model

import java.io.Serializable

/**
 * Every field has a default, so an instance can be built with no arguments; wallet is an Int,
 * hasPassword a Boolean, all others Strings.
 */
data class UserInfoBean(
    val carNum: String = "",
    val coupon: String = "",
    val id: String = "",
    val image: String = "",
    val monthlyCard: String = "",
    val nickName: String = "",
    val phone: String = "",
    val point: String = "",
    val sex: String = "",
    val userCarList: String = "",
    val wallet: Int = 0,
    val birthday: String = "",
    val level: String = "",
    val hasPassword: Boolean = false
) : Serializable
