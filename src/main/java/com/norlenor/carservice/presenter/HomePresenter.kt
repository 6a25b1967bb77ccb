package com.norlenor.carservice.presenter

import com.norlenor.carservice.base.BasePresenter
import com.norlenor.carservice.http.MyErrorConsumer
import com.norlenor.carservice.http.ResponseTransformer
import com.norlenor.carservice.viewadapter.HomeViewAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import io.reactivex.functions.Consumer

class HomePresenter : BasePresenter<HomeViewAdapter>() {

    /**
     * On success the refresh stays open: the view goes on to the car list and the articles, and
     * the last of them finishes it. An error ends the refresh here.
     */
    fun getBannerList(smartRefreshLayout: SmartRefreshLayout) {
        val disposable = model.bannerList.compose(ResponseTransformer.handleResult()).compose(
            schedulerProvider.applySchedulers()
        ).subscribe(Consumer {
            view.getBannerListSucc(it.includeNull)
        }, object : MyErrorConsumer() {
            override fun doWhileOurExcepction(displayMessage: String?) {
                smartRefreshLayout.finishRefresh(false)
                view.httpError(displayMessage!!)
            }
        })
        mDisposable.add(disposable)
    }

    /**
     * Runs beside getBannerList in the same refresh, so it too ends the refresh only on error.
     */
    fun getVerticalBanner(smartRefreshLayout: SmartRefreshLayout) {
        val disposable = model.verticalBanner.compose(ResponseTransformer.handleResult()).compose(
            schedulerProvider.applySchedulers()
        ).subscribe(Consumer {
            view.getVerticalBannerSucc(it.includeNull)
        }, object : MyErrorConsumer() {
            override fun doWhileOurExcepction(displayMessage: String?) {
                smartRefreshLayout.finishRefresh(false)
                view.httpError(displayMessage!!)
            }
        })
        mDisposable.add(disposable)
    }

    /**
     * needArtical is not sent; it is handed back to the view with the list.
     */
    fun getHomePartOrderList(needArtical: Boolean) {
        val disposable = model.homePartOrderList.compose(ResponseTransformer.handleResult()).compose(
            schedulerProvider.applySchedulers()
        ).subscribe(Consumer {
            view.getCarListSucc(it.includeNull, needArtical)
        }, object : MyErrorConsumer() {
            override fun doWhileOurExcepction(displayMessage: String?) {
                view.httpError(displayMessage!!)
            }
        })
        mDisposable.add(disposable)
    }

    fun reportCity(city: String?) {
        val disposable = model.reportCity(city).compose(ResponseTransformer.handleResult()).compose(
            schedulerProvider.applySchedulers()
        ).subscribe(Consumer {
            view.reportSucc()
        }, object : MyErrorConsumer() {
            override fun doWhileOurExcepction(displayMessage: String?) {
                view.httpError(displayMessage!!)
            }
        })
        mDisposable.add(disposable)
    }

    /** params holds pageNo and pageSize. clean marks a refresh, otherwise a load-more. */
    fun getArticalList(params: HashMap<String, String>, clean: Boolean, smartRefreshLayout: SmartRefreshLayout) {
        val pageSize = params["pageSize"]?.toIntOrNull() ?: 10
        val disposable = model.getArticalList(params).compose(ResponseTransformer.handleResult()).compose(
            schedulerProvider.applySchedulers()
        ).subscribe(Consumer {
            view.getArticalListSucc(it.includeNull)
            finishPage(smartRefreshLayout, clean, true, it.includeNull?.size ?: 0, pageSize)
        }, object : MyErrorConsumer() {
            override fun doWhileOurExcepction(displayMessage: String?) {
                finishPage(smartRefreshLayout, clean, false)
                view.httpError(displayMessage!!)
            }
        })
        mDisposable.add(disposable)
    }

    /**
     * Only tells the server the article was opened; the page itself comes from articleUrl, so
     * neither the result nor a failure is shown.
     */
    fun getArticalDetail(id: String?) {
        val disposable = model.getArticalDetail(id).compose(ResponseTransformer.handleResult()).compose(
            schedulerProvider.applySchedulers()
        ).subscribe(Consumer {
        }, object : MyErrorConsumer() {
            override fun doWhileOurExcepction(displayMessage: String?) {
            }
        })
        mDisposable.add(disposable)
    }
}
