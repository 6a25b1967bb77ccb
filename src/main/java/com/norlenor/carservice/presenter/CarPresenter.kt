/*
 * Sends the car requests of a screen through model, checks each answer with
 * ResponseTransformer.handleResult, moves it to the main thread with the schedulers, and hands the
 * result to a CarViewAdapter. Each subscription is added to mDisposable, so detach cancels
 * whatever is still pending; model, and for bindCar also view, must be bound first.
 */
package com.norlenor.carservice.presenter

import com.norlenor.carservice.base.BasePresenter
import com.norlenor.carservice.http.MyErrorConsumer
import com.norlenor.carservice.http.ResponseTransformer
import com.norlenor.carservice.viewadapter.CarViewAdapter

import io.reactivex.functions.Consumer

class CarPresenter : BasePresenter<CarViewAdapter>() {

    /**
     * map holds plate and plateColor. The loading dialog is dismissed on both paths.
     */
    fun bindCar(map: HashMap<String, String>) {
        view.showLoading("加载中。。。")
        val disposable = model.bindCar(map).compose(ResponseTransformer.handleResult()).compose(
            schedulerProvider.applySchedulers()
        ).subscribe(Consumer {
            view.dismissLoading()
            view.bindCarSucc()
        }, object : MyErrorConsumer() {
            override fun doWhileOurExcepction(displayMessage: String?) {
                view.dismissLoading()
                // The message always comes from an ApiException, whose message is a non-null
                // String, so the !! does not throw.
                view.httpError(displayMessage!!)
            }
        })
        mDisposable.add(disposable)
    }

    /**
     * The result goes to the adapter passed in, not to the bound view.
     */
    fun getCarList(adapter: CarViewAdapter) {
        val disposable = model.carList.compose(ResponseTransformer.handleResult()).compose(
            schedulerProvider.applySchedulers()
        ).subscribe(Consumer {
            // A 200 answer without data arrives here as null.
            adapter.getCarListSucc(it.includeNull)
        }, object : MyErrorConsumer() {
            override fun doWhileOurExcepction(displayMessage: String?) {
                adapter.httpError(displayMessage!!)
            }
        })
        mDisposable.add(disposable)
    }
}
