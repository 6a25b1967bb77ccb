package com.norlenor.carservice.view

import com.norlenor.carservice.base.BaseView
import com.norlenor.carservice.ben.MonthCardListBean

/**
 * Receives one page of month cards, which may be null.
 */
interface MonthCardView : BaseView {

    fun getMonthCardSucc(records: MutableList<MonthCardListBean>?)
}
