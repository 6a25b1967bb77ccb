/*
 * Holds one service entry's name, icon, type, city, address, id and code.
 */
package com.norlenor.carservice.ben

import com.norlenor.carservice.base.BaseBen

data class ServiceListBean(
    val name: String,
    val icon: String,
    val type: String,
    val city: String,
    val address: String,
    val id: String,
    val code: String

) : BaseBen()
