/*
 * Wraps each car-park request in one Rx pipeline: the model's observable goes through
 * ResponseTransformer.handleResult(), then schedulerProvider.applySchedulers(), and is subscribed
 * with a success Consumer and a MyErrorConsumer. Success calls the one PartViewAdapter callback
 * that belongs to that request, and failure calls httpError with the display message. Each
 * subscription is added to mDisposable, which all requests of the presenter share. Only search and
 * getPartDetailRefresh open the loading dialog before the request starts, while getNearByPart only
 * closes it, so a caller can pair it with a search that is still running.
 */
package com.norlenor.carservice.presenter

import com.norlenor.carservice.base.BasePresenter
import com.norlenor.carservice.http.MyErrorConsumer
import com.norlenor.carservice.http.ResponseTransformer
import com.norlenor.carservice.viewadapter.PartViewAdapter

import io.reactivex.functions.Consumer

class PartPresenter : BasePresenter<PartViewAdapter>() {

    /**
     * info holds lng, lat and keyword. Sent on every location fix, so it opens no loading dialog,
     * but it closes the one a keyword search opens.
     */
    fun getNearByPart(info: HashMap<String, String>) {
        val disposable = model.getNearByPart(info).compose(ResponseTransformer.handleResult()).compose(
            schedulerProvider.applySchedulers()
        ).subscribe(Consumer {
            view.dismissLoading()
            view.getNearByPartSucc(it.includeNull)
        }, object : MyErrorConsumer() {
            override fun doWhileOurExcepction(displayMessage: String?) {
                view.dismissLoading()
                view.httpError(displayMessage!!)
            }
        })
        // The subscription joins mDisposable, the container every request of this presenter
        // shares.
        mDisposable.add(disposable)
    }

    /**
     * info holds parkId, lat and lng.
     */
    fun getPartDetail(info: HashMap<String, String>) {
        // Uses model.getPartDetail rather than getPartDetailRefresh, but both results end in
        // getPartDetailSucc. The view cannot tell a silent load from a refresh.
        val disposable = model.getPartDetail(info).compose(ResponseTransformer.handleResult()).compose(
            schedulerProvider.applySchedulers()
        ).subscribe(Consumer {
            view.getPartDetailSucc(it.includeNull)
        }, object : MyErrorConsumer() {
            override fun doWhileOurExcepction(displayMessage: String?) {
                view.httpError(displayMessage!!)
            }
        })
        mDisposable.add(disposable)
    }

    /**
     * Same as getPartDetail, asked for by the user, so the loading dialog shows meanwhile.
     */
    fun getPartDetailRefresh(info: HashMap<String, String>) {
        // The dialog is shown before subscribing, and both branches dismiss it, so it closes
        // whether the request succeeds or fails.
        view.showLoading("加载中。。。")
        val disposable = model.getPartDetailRefresh(info).compose(ResponseTransformer.handleResult()).compose(
            schedulerProvider.applySchedulers()
        ).subscribe(Consumer {
            view.dismissLoading()
            view.getPartDetailSucc(it.includeNull)
        }, object : MyErrorConsumer() {
            override fun doWhileOurExcepction(displayMessage: String?) {
                view.dismissLoading()
                view.httpError(displayMessage!!)
            }
        })
        mDisposable.add(disposable)
    }

    /**
     * Has no loading dialog. The result goes to getPartNearByPartSucc, separate from the
     * getNearByPartSucc that getNearByPart uses.
     */
    fun getPartNearPart(lat: Double, lng: Double) {
        val disposable = model.getPartNearPart(lat, lng).compose(ResponseTransformer.handleResult()).compose(
            schedulerProvider.applySchedulers()
        ).subscribe(Consumer {
            view.getPartNearByPartSucc(it.includeNull)
        }, object : MyErrorConsumer() {
            override fun doWhileOurExcepction(displayMessage: String?) {
                view.httpError(displayMessage!!)
            }
        })
        mDisposable.add(disposable)
    }

    /**
     * Success carries no data to the view, only collectSucc, so the screen must update its own
     * state.
     */
    fun collectPart(parkId: String) {
        val disposable = model.collectPart(parkId).compose(ResponseTransformer.handleResult()).compose(
            schedulerProvider.applySchedulers()
        ).subscribe(Consumer {
            view.collectSucc()
        }, object : MyErrorConsumer() {
            override fun doWhileOurExcepction(displayMessage: String?) {
                view.httpError(displayMessage!!)
            }
        })
        mDisposable.add(disposable)
    }

    /**
     * removeSucc carries no data either. MyCollectActivity reacts to it by asking for the list
     * again.
     */
    fun removeCollect(parkId: String?) {
        val disposable = model.removeCollect(parkId).compose(ResponseTransformer.handleResult()).compose(
            schedulerProvider.applySchedulers()
        ).subscribe(Consumer {
            view.removeSucc()
        }, object : MyErrorConsumer() {
            override fun doWhileOurExcepction(displayMessage: String?) {
                view.httpError(displayMessage!!)
            }
        })
        mDisposable.add(disposable)
    }

    /**
     * Car parks whose name or address holds keyword, wherever they are; with the device position
     * (null without a fix), each with its distance from it.
     */
    fun search(keyword: String, lat: Double?, lng: Double?) {
        // Shown before the request, so the two dismissLoading calls below always find a dialog to
        // close.
        view.showLoading("加载中。。。")
        val disposable = model.search(keyword, lat, lng).compose(ResponseTransformer.handleResult()).compose(
            schedulerProvider.applySchedulers()
        ).subscribe(Consumer {
            view.dismissLoading()
            view.searchSucc(it.includeNull)
        }, object : MyErrorConsumer() {
            override fun doWhileOurExcepction(displayMessage: String?) {
                view.dismissLoading()
                view.httpError(displayMessage!!)
            }
        })
        mDisposable.add(disposable)
    }

    /**
     * lat and lng are nullable and passed on as they are. MyCollectActivity sends null for both
     * when it has no fix.
     */
    fun getCollectList(lat: Double?, lng: Double?) {
        val disposable = model.getCollectList(lat, lng).compose(ResponseTransformer.handleResult()).compose(
            schedulerProvider.applySchedulers()
        ).subscribe(Consumer {
            view.getCollectListSucc(it.includeNull)
        }, object : MyErrorConsumer() {
            override fun doWhileOurExcepction(displayMessage: String?) {
                view.httpError(displayMessage!!)
            }
        })
        mDisposable.add(disposable)
    }
}
