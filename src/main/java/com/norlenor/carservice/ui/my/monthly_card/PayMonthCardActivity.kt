/*
 * Sets up a payment screen: it inflates the layout and sets the default bar. It binds no model,
 * adds no listeners and makes no presenter calls.
 */
package com.norlenor.carservice.ui.my.monthly_card

import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.presenter.MonthCardPresenter

class PayMonthCardActivity : BaseActivity<MonthCardPresenter, BaseModel>() {
    override fun getLayoutId(): Int = R.layout.activity_pay_month_card

    override fun bindViewAndModel() {
    }

    override fun initEveryOne() {
        setDefaultBar()
    }

    override fun addListener() {
    }
}
