/*
 * Callbacks delivering a shop list or one shop's details; both may be null.
 */
package com.norlenor.carservice.view

import com.norlenor.carservice.base.BaseView
import com.norlenor.carservice.ben.ShopDetailsBean
import com.norlenor.carservice.ben.ShopListBean

interface ShopView : BaseView {
    fun getShopList(list: MutableList<ShopListBean>?)
    fun getShopDetails(bean: ShopDetailsBean?)
}
