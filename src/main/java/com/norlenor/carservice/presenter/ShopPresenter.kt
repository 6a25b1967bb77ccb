/*
 * Loads the shop list and one shop's details from the model, sends each result to the view and
 * ends the caller's pull-to-refresh. Both requests use the same chain.
 * ResponseTransformer.handleResult unwraps the response, then the chain passes through
 * schedulerProvider.applySchedulers. The subscription is kept in the inherited mDisposable.
 */
package com.norlenor.carservice.presenter

import com.norlenor.carservice.base.BasePresenter
import com.norlenor.carservice.http.MyErrorConsumer
import com.norlenor.carservice.http.ResponseTransformer
import com.norlenor.carservice.viewadapter.ShopViewAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import io.reactivex.functions.Consumer

class ShopPresenter : BasePresenter<ShopViewAdapter>() {

    fun getShopList(smartRefreshLayout: SmartRefreshLayout) {
        val disposable =
            model.shopList.compose(ResponseTransformer.handleResult()).compose(
                schedulerProvider.applySchedulers()
            ).subscribe(Consumer {
                // The success branch calls finishRefresh(true) and the error branch calls
                // finishRefresh(false), so the refresh header is closed either way.
                view.getShopList(it.includeNull)
                smartRefreshLayout.finishRefresh(true)
            }, object : MyErrorConsumer() {
                // MyErrorConsumer turns failures into a display message and calls this. The
                // refresh is closed before the message reaches view.httpError.
                override fun doWhileOurExcepction(displayMessage: String?) {
                    smartRefreshLayout.finishRefresh(false)
                    view.httpError(displayMessage!!)
                }
            })
        mDisposable.add(disposable)
    }


    /**
     * id goes to the model unchanged. Apart from the request and the view callback, this works the
     * same as getShopList.
     */
    fun getShopDetails(id: Int, smartRefreshLayout: SmartRefreshLayout) {
        val disposable =
            model.getShopDetails(id).compose(ResponseTransformer.handleResult()).compose(
                schedulerProvider.applySchedulers()
            ).subscribe(Consumer {
                view.getShopDetails(it.includeNull)
                smartRefreshLayout.finishRefresh(true)
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String?) {
                    smartRefreshLayout.finishRefresh(false)
                    view.httpError(displayMessage!!)
                }
            })
        mDisposable.add(disposable)
    }
}
