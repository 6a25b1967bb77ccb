/*
 * A result screen with a default bar and two exits: the back icon finishes it, and the back-home
 * text starts MyMonthCardActivity.
 */
package com.norlenor.carservice.ui.my.monthly_card

import android.widget.ImageView
import android.widget.TextView
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.presenter.EmptyPresenter
import com.jakewharton.rxbinding4.view.clicks

class ChargeResultlActivity : BaseActivity<EmptyPresenter, BaseModel>() {


    override fun getLayoutId(): Int = R.layout.activity_monthly_card_charge_reaultl

    override fun bindViewAndModel() {
    }

    override fun initEveryOne() {
        setDefaultBar()
    }

    override fun addListener() {

        // Each click only closes this screen and has no other effect.
        findViewById<ImageView>(R.id.back_iv).clicks().subscribe{finish()}
        // This click starts the monthly card list but does not call finish() here.
        findViewById<TextView>(R.id.back_home_tv).clicks().subscribe{starActivity(MyMonthCardActivity::class.java)}
    }
}
