/*
 * Loads the city list for a CityViewAdapter. The request runs on io threads, handleResult checks
 * the answer, the result is delivered on the main thread, and detach cancels it through
 * mDisposable.
 */
package com.norlenor.carservice.presenter

import com.norlenor.carservice.base.BasePresenter
import com.norlenor.carservice.http.MyErrorConsumer
import com.norlenor.carservice.http.ResponseTransformer
import com.norlenor.carservice.viewadapter.CityViewAdapter

import io.reactivex.functions.Consumer

class CityPresenter : BasePresenter<CityViewAdapter>() {

    /**
     * The loading dialog is dismissed before the result or the error reaches the view.
     */
    fun getCitys() {
        view.showLoading("加载中。。。")
        val disposable = model.citys.compose(ResponseTransformer.handleResult()).compose(
            schedulerProvider.applySchedulers()
        ).subscribe(Consumer {
            view.dismissLoading()
            // includeNull is null when the server answers 200 without data, and it is passed on
            // unchanged.
            view.getCitySucc(it.includeNull)
        }, object : MyErrorConsumer() {
            override fun doWhileOurExcepction(displayMessage: String?) {
                view.dismissLoading()
                view.httpError(displayMessage!!)
            }
        })
        mDisposable.add(disposable)
    }
}
