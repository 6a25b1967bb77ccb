/*
 * Wraps the service-tab requests in the same pipeline the other presenters use: the model
 * observable goes through handleResult, then the schedulers, then one view callback on success.
 * Each subscription is added to the shared mDisposable. None of these requests open or close a
 * loading dialog.
 */
package com.norlenor.carservice.presenter

import com.norlenor.carservice.base.BasePresenter
import com.norlenor.carservice.http.MyErrorConsumer
import com.norlenor.carservice.http.ResponseTransformer
import com.norlenor.carservice.viewadapter.ServiceViewAdapter

import io.reactivex.functions.Consumer

class ServicePresenter : BasePresenter<ServiceViewAdapter>() {

    /**
     * The services of a city. Its failure goes to getServiceError, not httpError.
     */
    fun getServiceList(city: String?) {
        val disposable = model.getServiceList(city).compose(ResponseTransformer.handleResult()).compose(
            schedulerProvider.applySchedulers()
        ).subscribe(Consumer {
            view.getServiceListSucc(it.includeNull)
        }, object : MyErrorConsumer() {
            override fun doWhileOurExcepction(displayMessage: String?) {
                // The only failure path here that skips httpError. The message is passed on
                // unchecked and may be null.
                view.getServiceError(displayMessage)
            }
        })
        mDisposable.add(disposable)
    }

    /**
     * The user's cars with their violations, fines and days to inspection.
     */
    fun getServiceCarList() {
        // serviceCarList is a property of the model, so this request takes no arguments from the
        // caller.
        val disposable = model.serviceCarList.compose(ResponseTransformer.handleResult()).compose(
            schedulerProvider.applySchedulers()
        ).subscribe(Consumer {
            view.getCarListSucc(it.includeNull)
        }, object : MyErrorConsumer() {
            override fun doWhileOurExcepction(displayMessage: String?) {
                view.httpError(displayMessage!!)
            }
        })
        mDisposable.add(disposable)
    }

    /**
     * The reward types go to getRewordTypeSucc, and any failure goes to httpError.
     */
    fun getRewordType() {
        val disposable = model.rewordType.compose(ResponseTransformer.handleResult()).compose(
            schedulerProvider.applySchedulers()
        ).subscribe(Consumer {
            view.getRewordTypeSucc(it.includeNull)
        }, object : MyErrorConsumer() {
            override fun doWhileOurExcepction(displayMessage: String?) {
                view.httpError(displayMessage!!)
            }
        })
        mDisposable.add(disposable)
    }

    /**
     * Fetches the full reward list with no filter and passes it to getAllRewordListSucc.
     */
    fun getAllRewordList() {
        val disposable = model.allRewordList.compose(ResponseTransformer.handleResult()).compose(
            schedulerProvider.applySchedulers()
        ).subscribe(Consumer {
            view.getAllRewordListSucc(it.includeNull)
        }, object : MyErrorConsumer() {
            override fun doWhileOurExcepction(displayMessage: String?) {
                view.httpError(displayMessage!!)
            }
        })
        mDisposable.add(disposable)
    }
}
