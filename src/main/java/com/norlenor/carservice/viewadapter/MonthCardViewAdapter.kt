/*
 * The page callback and the error and loading hooks do nothing, so a subclass overrides only what
 * it handles.
 */
package com.norlenor.carservice.viewadapter

import com.norlenor.carservice.base.BaseViewAdapter
import com.norlenor.carservice.ben.MonthCardListBean
import com.norlenor.carservice.view.MonthCardView

open class MonthCardViewAdapter : BaseViewAdapter(), MonthCardView {
    /**
     * records may be null.
     */
    override fun getMonthCardSucc(records: MutableList<MonthCardListBean>?) {
    }

    override fun httpError(displayMessage: String?) {
    }

    override fun showLoading(content: String?) {
    }

    override fun dismissLoading() {
    }
}
