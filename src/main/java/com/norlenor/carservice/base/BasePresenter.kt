package com.norlenor.carservice.base

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.reactivex.disposables.CompositeDisposable

/**
 * A screen's presenter: requests go through model, results to view. The screen creates it, binds
 * it in bindViewAndModel and disposes its pending requests when it is destroyed.
 */
abstract class BasePresenter<V : BaseViewAdapter> {
    lateinit var view: V
    lateinit var model: BaseModel
    val mDisposable = CompositeDisposable()
    val schedulerProvider = SchedulerProvider

    fun bindModeAndView(model: BaseModel?, view: V?) {
        model?.let { this.model = it }
        view?.let { this.view = it }
    }

    fun detach() {
        mDisposable.clear()
    }

    /**
     * Ends the refresh (clean) or load-more that fetched a page, failed or with size items; a page
     * shorter than pageSize is the last one.
     */
    fun finishPage(layout: SmartRefreshLayout, clean: Boolean, success: Boolean, size: Int = 0, pageSize: Int = 0) {
        when {
            clean -> layout.finishRefresh(success)
            !success -> layout.finishLoadMore(false)
            size < pageSize -> layout.finishLoadMoreWithNoMoreData()
            else -> layout.finishLoadMore()
        }
    }
}
