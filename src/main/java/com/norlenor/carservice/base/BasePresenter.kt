package com.norlenor.carservice.base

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
}
