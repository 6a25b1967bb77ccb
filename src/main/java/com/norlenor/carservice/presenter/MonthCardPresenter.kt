/*
 * Pages through the month cards for a MonthCardViewAdapter. Each page request goes through model
 * and handleResult, the rows reach the view on the main thread, and finishPage then closes the
 * refresh or load-more that asked for them.
 */
package com.norlenor.carservice.presenter

import com.norlenor.carservice.base.BasePresenter
import com.norlenor.carservice.http.MyErrorConsumer
import com.norlenor.carservice.http.ResponseTransformer
import com.norlenor.carservice.viewadapter.MonthCardViewAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import io.reactivex.functions.Consumer

class MonthCardPresenter : BasePresenter<MonthCardViewAdapter>() {

    /** map holds pageNo and pageSize. clean marks a refresh, otherwise a load-more. */
    fun getMonthCardList(map: HashMap<String, String>, clean: Boolean, smartRefreshLayout: SmartRefreshLayout) {
        // Without a numeric pageSize the page length is taken as 10; with "10" and 7 rows back,
        // finishPage reports no more data.
        val pageSize = map["pageSize"]?.toIntOrNull() ?: 10
        val disposable = model.getMonthCardList(map).compose(ResponseTransformer.handleResult()).compose(
            schedulerProvider.applySchedulers()
        ).subscribe(Consumer {
            view.getMonthCardSucc(it.includeNull)
            finishPage(smartRefreshLayout, clean, true, it.includeNull?.size ?: 0, pageSize)
        }, object : MyErrorConsumer() {
            override fun doWhileOurExcepction(displayMessage: String?) {
                finishPage(smartRefreshLayout, clean, false)
                view.httpError(displayMessage!!)
            }
        })
        mDisposable.add(disposable)
    }
}
