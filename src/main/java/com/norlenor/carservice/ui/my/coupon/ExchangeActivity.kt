/*
 * Displays the activity_exchange layout under the default bar. CouponActivity and
 * InvalidateCouponActivity open it from their right-hand text view, and it binds no views or
 * listeners of its own.
 */
package com.norlenor.carservice.ui.my.coupon

import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.presenter.EmptyPresenter

class ExchangeActivity : BaseActivity<EmptyPresenter, BaseModel>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_exchange
    }

    override fun initEveryOne() {
        setDefaultBar()
        initPage()
    }

    private fun initPage() {

    }

    override fun bindViewAndModel() {

    }

    override fun addListener() {
    }
}
