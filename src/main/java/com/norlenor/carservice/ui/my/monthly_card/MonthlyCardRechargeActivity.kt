/*
 * A screen that has only the default bar and a back icon that finishes it. EmptyPresenter and the
 * empty bindViewAndModel mean it loads and binds no data.
 */
package com.norlenor.carservice.ui.my.monthly_card

import android.widget.ImageView
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.presenter.EmptyPresenter
import com.jakewharton.rxbinding4.view.clicks

class MonthlyCardRechargeActivity : BaseActivity<EmptyPresenter, BaseModel>() {

    override fun getLayoutId(): Int = R.layout.activity_monthly_card_recharge

    override fun bindViewAndModel() {
    }

    override fun initEveryOne() {
        setDefaultBar()
    }

    override fun addListener() {

        findViewById<ImageView>(R.id.back_iv).clicks().subscribe { finish() }

    }
}
