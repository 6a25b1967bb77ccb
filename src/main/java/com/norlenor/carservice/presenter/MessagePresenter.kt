/*
 * Loads the message list for a MessageViewAdapter through model. handleResult checks the code, the
 * schedulers return the answer on the main thread, and the subscription stays in mDisposable until
 * detach.
 */
package com.norlenor.carservice.presenter

import com.norlenor.carservice.base.BasePresenter
import com.norlenor.carservice.http.MyErrorConsumer
import com.norlenor.carservice.http.ResponseTransformer
import com.norlenor.carservice.viewadapter.MessageViewAdapter

import io.reactivex.functions.Consumer

class MessagePresenter : BasePresenter<MessageViewAdapter>() {

    /**
     * The loading dialog is dismissed before the result or the error reaches the view.
     */
    fun getMessageList() {
        view.showLoading("加载中。。。")
        val disposable = model.messageList.compose(ResponseTransformer.handleResult()).compose(
            schedulerProvider.applySchedulers()
        ).subscribe(Consumer {
            view.dismissLoading()
            view.getMessageListSucc(it.includeNull)
        }, object : MyErrorConsumer() {
            override fun doWhileOurExcepction(displayMessage: String?) {
                view.dismissLoading()
                // displayMessage is the ApiException's message, a non-null String, so the !!
                // holds; a non-200 answer shows the server's msg.
                view.httpError(displayMessage!!)
            }
        })
        mDisposable.add(disposable)
    }
}
