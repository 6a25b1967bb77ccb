/*
 * Drives the parking order screens: a plate's orders, the unpaid list and input history, an
 * order's fee with coupons, WeChat or Alipay pay parameters, whether a bill is paid, rating the
 * order and the usable coupons. Each request goes through model, handleResult and the io-to-main
 * schedulers, and its result lands on an OrderViewAdapter. Every subscription joins mDisposable,
 * so detach cancels the pending ones. Requests the user waits on open the loading dialog and close
 * it on both paths before the view hears the outcome.
 */
package com.norlenor.carservice.presenter

import com.norlenor.carservice.base.BasePresenter
import com.norlenor.carservice.http.MyErrorConsumer
import com.norlenor.carservice.http.ResponseTransformer
import com.norlenor.carservice.viewadapter.OrderViewAdapter

import io.reactivex.functions.Consumer

class OrderPresenter : BasePresenter<OrderViewAdapter>() {

    /**
     * The open orders of a plate, whoever's car it is. The loading dialog is dismissed on both
     * paths, as in every request below that opens it.
     */
    fun checkPlateOrder(plate: String) {
        view.showLoading("加载中。。。")
        // A non-200 answer becomes an ApiException carrying the server's msg, so the view shows
        // why the lookup failed.
        val disposable = model.checkPlateOrder(plate).compose(ResponseTransformer.handleResult()).compose(
            schedulerProvider.applySchedulers()
        ).subscribe(Consumer {
            view.dismissLoading()
            view.getPlateOrderSucc(it.includeNull)
        }, object : MyErrorConsumer() {
            override fun doWhileOurExcepction(displayMessage: String?) {
                view.dismissLoading()
                view.httpError(displayMessage!!)
            }
        })
        // Added to mDisposable so that detach stops the callbacks once the screen is destroyed.
        mDisposable.add(disposable)
    }

    /**
     * This list and the input history load in the background, without the loading dialog.
     */
    fun getNoPayOrderList() {
        // No dialog was opened, so a failure only reaches httpError.
        val disposable = model.noPayOrderList.compose(ResponseTransformer.handleResult()).compose(
            schedulerProvider.applySchedulers()
        ).subscribe(Consumer {
            view.getUnPayOrderSucc(it.includeNull)
        }, object : MyErrorConsumer() {
            override fun doWhileOurExcepction(displayMessage: String?) {
                view.httpError(displayMessage!!)
            }
        })
        mDisposable.add(disposable)
    }

    /**
     * Loads the input history; its result goes to getHistorySucc and may be null.
     */
    fun getInputHistroyList() {
        val disposable = model.inputHistroyList.compose(ResponseTransformer.handleResult()).compose(
            schedulerProvider.applySchedulers()
        ).subscribe(Consumer {
            // includeNull is null when the server answers 200 without data, and it is passed on
            // unchanged.
            view.getHistorySucc(it.includeNull)
        }, object : MyErrorConsumer() {
            override fun doWhileOurExcepction(displayMessage: String?) {
                view.httpError(displayMessage!!)
            }
        })
        mDisposable.add(disposable)
    }

    /**
     * The fee of the order up to now, with the coupons applied when isUseCoupon is "1".
     */
    fun getOrderDetails(orderId: String, parkId: String, isUseCoupon: String, couponCodes: String?) {
        // The dialog opens before the request is built, and both paths below close it.
        view.showLoading("加载中。。。")
        // couponCodes may be null and is handed to model as it is.
        val disposable = model.getOrderDetails(orderId, parkId, isUseCoupon, couponCodes)
            .compose(ResponseTransformer.handleResult()).compose(
                schedulerProvider.applySchedulers()
            ).subscribe(Consumer {
                view.dismissLoading()
                view.getOrderDetails(it.includeNull)
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String?) {
                    view.dismissLoading()
                    view.httpError(displayMessage!!)
                }
            })
        mDisposable.add(disposable)
    }

    /**
     * 微信支付: params holds orderId and parkId.
     */
    fun getPayInfo(params: HashMap<String, String>) {
        view.showLoading("加载中。。。")
        val disposable = model.getPayInfo(params).compose(ResponseTransformer.handleResult()).compose(
            schedulerProvider.applySchedulers()
        ).subscribe(Consumer {
            view.dismissLoading()
            view.getOrderPayInfoSucc(it.includeNull)
        }, object : MyErrorConsumer() {
            override fun doWhileOurExcepction(displayMessage: String?) {
                view.dismissLoading()
                view.httpError(displayMessage!!)
            }
        })
        mDisposable.add(disposable)
    }

    /**
     * 支付宝支付: same params as getPayInfo.
     */
    fun getAliPayInfo(params: HashMap<String, String>) {
        view.showLoading("加载中。。。")
        // Same flow as getPayInfo; only the model call and the view callback differ.
        val disposable = model.getAliPayInfo(params).compose(ResponseTransformer.handleResult()).compose(
            schedulerProvider.applySchedulers()
        ).subscribe(Consumer {
            view.dismissLoading()
            view.getAliOrderPayInfoSucc(it.includeNull)
        }, object : MyErrorConsumer() {
            override fun doWhileOurExcepction(displayMessage: String?) {
                view.dismissLoading()
                view.httpError(displayMessage!!)
            }
        })
        mDisposable.add(disposable)
    }

    /**
     * Exactly one of checkPaySucc and checkPayFail answers each check. A failed request counts as
     * not paid, so the view's retries go on.
     */
    fun checkOrderState(billNo: String) {
        // Each call starts its own request, so several checks may be pending at once and each one
        // answers separately.
        val disposable = model.checkOrderState(billNo).compose(ResponseTransformer.handleResult()).compose(
            schedulerProvider.applySchedulers()
        ).subscribe(Consumer {
            // includeNull is a Boolean?: true gives checkPaySucc, while false or a 200 answer
            // without data gives checkPayFail.
            if (it.includeNull == true) view.checkPaySucc() else view.checkPayFail()
        }, object : MyErrorConsumer() {
            override fun doWhileOurExcepction(displayMessage: String?) {
                // The message is dropped, so a failed check shows nothing to the user.
                view.checkPayFail()
            }
        })
        mDisposable.add(disposable)
    }

    /**
     * map holds parkingOrderId, starRating and evaluate.
     */
    fun reportOrderPayback(map: HashMap<String, String>) {
        // Opens the dialog, which both paths below close before calling the view.
        view.showLoading("加载中。。。")
        val disposable = model.reportOrderPayback(map).compose(ResponseTransformer.handleResult()).compose(
            schedulerProvider.applySchedulers()
        ).subscribe(Consumer {
            view.dismissLoading()
            // The answer's data is ignored; reportSucc only signals that the rating was accepted.
            view.reportSucc()
        }, object : MyErrorConsumer() {
            override fun doWhileOurExcepction(displayMessage: String?) {
                view.dismissLoading()
                view.httpError(displayMessage!!)
            }
        })
        mDisposable.add(disposable)
    }

    /**
     * The user's coupons that can pay a parking order.
     */
    fun getOrderCouponList() {
        // Loaded without the dialog, like the unpaid list.
        val disposable = model.orderCouponList.compose(ResponseTransformer.handleResult()).compose(
            schedulerProvider.applySchedulers()
        ).subscribe(Consumer {
            view.getOrderCouponList(it.includeNull)
        }, object : MyErrorConsumer() {
            override fun doWhileOurExcepction(displayMessage: String?) {
                view.httpError(displayMessage!!)
            }
        })
        mDisposable.add(disposable)
    }
}
