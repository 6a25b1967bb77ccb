package com.norlenor.carservice.presenter

import com.norlenor.carservice.base.BasePresenter
import com.norlenor.carservice.http.MyErrorConsumer
import com.norlenor.carservice.http.ResponseTransformer
import com.norlenor.carservice.viewadapter.MonthCardViewAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import io.reactivex.functions.Consumer

class MonthCardPresenter : BasePresenter<MonthCardViewAdapter>() {

    /**
     * map holds pageNo and pageSize. clean marks a refresh, otherwise a load-more. The presenter
     * finishes whichever is running; a page shorter than pageSize is the last one.
     */
    fun getMonthCardList(map: HashMap<String, String>, clean: Boolean, smartRefreshLayout: SmartRefreshLayout) {
        val pageSize = map["pageSize"]?.toIntOrNull() ?: 10
        val disposable = model.getMonthCardList(map).compose(ResponseTransformer.handleResult()).compose(
            schedulerProvider.applySchedulers()
        ).subscribe(Consumer {
            view.getMonthCardSucc(it.includeNull)
            if (clean) {
                smartRefreshLayout.finishRefresh(true)
            } else if ((it.includeNull?.size ?: 0) < pageSize) {
                smartRefreshLayout.finishLoadMoreWithNoMoreData()
            } else {
                smartRefreshLayout.finishLoadMore()
            }
        }, object : MyErrorConsumer() {
            override fun doWhileOurExcepction(displayMessage: String?) {
                if (clean) smartRefreshLayout.finishRefresh(false) else smartRefreshLayout.finishLoadMore(false)
                view.httpError(displayMessage!!)
            }
        })
        mDisposable.add(disposable)
    }
}
