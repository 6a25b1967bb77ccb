/*
 * Shows a recharge result screen. The back icon closes it, the back-home text opens MainActivity,
 * and the balance line is filled from the balance_tips format string with the argument 1.
 */
package com.norlenor.carservice.ui.my.wallet

import android.widget.ImageView
import android.widget.TextView
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.presenter.EmptyPresenter
import com.norlenor.carservice.ui.MainActivity
import com.jakewharton.rxbinding4.view.clicks

class ChargeResultlActivity : BaseActivity<EmptyPresenter,BaseModel>() {
    override fun bindViewAndModel() {

    }

    override fun addListener() {
        findViewById<ImageView>(R.id.back_iv).clicks().subscribe {
            finish()
        }
        findViewById<TextView>(R.id.back_home_tv).clicks().subscribe {
            starActivity(MainActivity::class.java)
        }
    }

    override fun initEveryOne() {
        setDefaultBar()
        // The format argument is the fixed integer 1, not a value read from the wallet.
        findViewById<TextView>(R.id.balance).text = String.format(getString(R.string.balance_tips),1)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_charge_reaultl
    }
}
