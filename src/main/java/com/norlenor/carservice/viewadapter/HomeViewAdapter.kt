/*
 * Empty HomeView implementation, so a screen can subclass it and override only the callbacks it
 * uses. Any callback left alone silently drops its result, and since the overrides are open, a
 * subclass can still replace each one.
 */
package com.norlenor.carservice.viewadapter

import com.norlenor.carservice.base.BaseViewAdapter
import com.norlenor.carservice.ben.ArticleListBean
import com.norlenor.carservice.ben.BannerListBean
import com.norlenor.carservice.ben.HomePartOrderBean
import com.norlenor.carservice.ben.VerticalBannerListBean
import com.norlenor.carservice.view.HomeView

open class HomeViewAdapter : BaseViewAdapter(), HomeView {
    override fun getVerticalBannerSucc(list: MutableList<VerticalBannerListBean>?) {
    }

    override fun getBannerListSucc(list: MutableList<BannerListBean>?) {
    }

    override fun getArticalListSucc(records: MutableList<ArticleListBean>?) {
    }

    override fun reportSucc() {
    }

    override fun getCarListSucc(list: MutableList<HomePartOrderBean>?, needArtical: Boolean) {
    }

    /**
     * Left empty, so a failed request shows nothing and no loading indicator appears unless a
     * subclass overrides these three.
     */
    override fun httpError(displayMessage: String?) {
    }

    override fun showLoading(content: String?) {
    }

    override fun dismissLoading() {
    }
}
