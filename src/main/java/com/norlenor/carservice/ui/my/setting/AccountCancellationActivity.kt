/*
 * First step of account cancellation. It shows the phone number, a link to the cancellation
 * agreement, and a confirm button. The button continues to SureCancellationActivity only while the
 * agreement checkbox is ticked; otherwise it shows a toast.
 */
package com.norlenor.carservice.ui.my.setting

import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.constants.HttpConstants
import com.norlenor.carservice.presenter.EmptyPresenter
import com.norlenor.carservice.ui.common.ViewDocActivity
import com.norlenor.carservice.ui.ext.getPhoneHinNum
import com.norlenor.carservice.util.FunUtils
import com.jakewharton.rxbinding4.view.clicks
import kotlinx.android.synthetic.main.activity_account_cancel.*

class AccountCancellationActivity : BaseActivity<EmptyPresenter, BaseModel>() {

    override fun bindViewAndModel() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_account_cancel
    }

    override fun addListener() {
        back_iv.clicks().subscribe { finish() }
        btn_sure.clicks().subscribe {
            // The button is never disabled, so this check is what keeps an unticked user from
            // continuing.
            if (!checkTv.isChecked) {
                shortToast(getString(R.string.account_cancel_tips))
            } else {
                // No extras are passed, so the next screen gets nothing from this one.
                starActivity(SureCancellationActivity::class.java)
            }
        }

        service_tv.clicks().subscribe {
            starActivity(
                ViewDocActivity::class.java,
                "title", "注销协议",
                "url", HttpConstants.H5_URL_ACCOUNT_CANCEL
            )
        }
    }

    override fun initEveryOne() {
        setDefaultBar()
        phone_tv.text = FunUtils.getPhoneNum().getPhoneHinNum()
        // Ticking the box only changes the button's background. Clicks are still accepted either
        // way.
        checkTv.setOnCheckedChangeListener { _, isChecked -> btn_sure.setTvBackground(isChecked) }


    }
}
