/*
 * No-op ShopView plus the base error and loading callbacks, so a shop screen overrides only the
 * list or detail result it needs.
 */
package com.norlenor.carservice.viewadapter

import com.norlenor.carservice.base.BaseViewAdapter
import com.norlenor.carservice.ben.ShopDetailsBean
import com.norlenor.carservice.ben.ShopListBean
import com.norlenor.carservice.view.ShopView

open class ShopViewAdapter : BaseViewAdapter(), ShopView {
    override fun getShopList(list: MutableList<ShopListBean>?) {

    }

    override fun getShopDetails(bean: ShopDetailsBean?) {
    }

    override fun httpError(displayMessage: String?) {
    }

    override fun showLoading(content: String?) {
    }

    override fun dismissLoading() {
    }
}
