/*
 * Fetches wallet data and submits a recharge amount: the balance, the account detail list and the
 * money type list. Each unwrapped result goes to the matching WalletViewAdapter callback. Every
 * call runs ResponseTransformer.handleResult, then schedulerProvider.applySchedulers, and stores
 * its subscription in the inherited mDisposable. Only getWalletMoney shows a loading indicator.
 * The others show failures through view.httpError and nothing else.
 */
package com.norlenor.carservice.presenter

import com.norlenor.carservice.base.BasePresenter
import com.norlenor.carservice.http.MyErrorConsumer
import com.norlenor.carservice.http.ResponseTransformer
import com.norlenor.carservice.viewadapter.WalletViewAdapter

import io.reactivex.functions.Consumer

class WalletPresenter : BasePresenter<WalletViewAdapter>() {

    fun getWalletMoney() {
        // The indicator is dismissed in both the success and the error branch, so neither outcome
        // leaves it on screen.
        view.showLoading("加载中。。。")

        val disposable = model.walletMoney.compose(ResponseTransformer.handleResult()).compose(
            schedulerProvider.applySchedulers()
        ).subscribe(
            Consumer {
                view.dismissLoading()
                view.getMoneySucc(it.includeNull)

            },
            object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String?) {
                    // dismissLoading runs before httpError, so the error is not shown under a
                    // loading dialog.
                    view.dismissLoading()
                    view.httpError(displayMessage!!)
                }
            }
        )
        mDisposable.add(disposable)
    }


    /**
     * Unlike getWalletMoney, no loading indicator is shown or dismissed around this request.
     */
    fun getAccountDetailsList() {
        val disposable =
            model.accountDetailsList.compose(ResponseTransformer.handleResult())
                .compose(
                    schedulerProvider.applySchedulers()
                )
                .subscribe(Consumer {
                    view.getAccountDetailsList(it.includeNull)
                }, object : MyErrorConsumer() {
                    override fun doWhileOurExcepction(displayMessage: String?) {
                        view.httpError(displayMessage!!)
                    }
                })
        mDisposable.add(disposable)
    }

    /**
     * amount is handed to the model as is; no format or range check happens here.
     */
    fun rechargeAccountMoney(amount: String) {
        val disposable =
            model.rechargeAccountMoney(amount).compose(ResponseTransformer.handleResult())
                .compose(
                    schedulerProvider.applySchedulers()
                )
                .subscribe(Consumer { view.rechargeAccountMoney(it.includeNull) }, object : MyErrorConsumer() {
                    // A failed recharge only reports the message. Nothing here retries the request
                    // or reloads the balance.
                    override fun doWhileOurExcepction(displayMessage: String?) {
                        view.httpError(displayMessage!!)
                    }
                })
        mDisposable.add(disposable)
    }

    /**
     * Has the same shape as getAccountDetailsList. The result goes straight to
     * view.getMoneyTypeList.
     */
    fun getMoneyTypeList() {
        val disposable =
            model.moneyTypeList.compose(ResponseTransformer.handleResult()).compose(
                schedulerProvider.applySchedulers()
            ).subscribe(Consumer {
                view.getMoneyTypeList(it.includeNull)
            }, object : MyErrorConsumer() {
                override fun doWhileOurExcepction(displayMessage: String?) {
                    view.httpError(displayMessage!!)
                }
            })
        mDisposable.add(disposable)
    }
}
