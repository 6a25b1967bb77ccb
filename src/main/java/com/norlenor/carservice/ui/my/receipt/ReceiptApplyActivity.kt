/*
 * Static screen with no data loading or input of its own. initEveryOne only applies the default
 * bar, bindViewAndModel is empty, and addListener's only job is to finish the activity when
 * back_iv is clicked, so nothing is fetched or sent.
 */
package com.norlenor.carservice.ui.my.receipt

import android.view.View
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.presenter.EmptyPresenter
import com.jakewharton.rxbinding4.view.clicks

// 发票申请
class ReceiptApplyActivity: BaseActivity<EmptyPresenter, BaseModel>() {
    override fun bindViewAndModel() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_receipt_apply
    }

    override fun addListener() {
        this@ReceiptApplyActivity.findViewById<View>(R.id.back_iv).clicks().subscribe { finish() }
    }

    override fun initEveryOne() {
        setDefaultBar()
    }
}
