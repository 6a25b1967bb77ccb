/*
 * Callbacks a home screen receives when its report, vertical banner, banner, article and car-list
 * requests succeed; every list argument may be null, and the car list comes with an extra flag.
 */
package com.norlenor.carservice.view

import com.norlenor.carservice.base.BaseView
import com.norlenor.carservice.ben.ArticleListBean
import com.norlenor.carservice.ben.BannerListBean
import com.norlenor.carservice.ben.HomePartOrderBean
import com.norlenor.carservice.ben.VerticalBannerListBean

interface HomeView : BaseView {

    fun reportSucc()

    fun getVerticalBannerSucc(list: MutableList<VerticalBannerListBean>?)

    fun getBannerListSucc(list: MutableList<BannerListBean>?)

    fun getArticalListSucc(records: MutableList<ArticleListBean>?)

    fun getCarListSucc(list: MutableList<HomePartOrderBean>?, needArtical: Boolean)
}
