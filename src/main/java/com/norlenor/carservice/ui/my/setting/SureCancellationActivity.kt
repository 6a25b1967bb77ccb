/*
 * Lets the user confirm that their account should be removed, and then removes it. The back icon
 * closes the screen. The ok button opens an AccountCancelDialog, and its positive button sends a
 * RemoveAccountApi POST through EasyHttp. When that request succeeds, the screen closes, the
 * stored token is cleared and the login flow starts. No presenter work is needed, so
 * bindViewAndModel stays empty.
 */
package com.norlenor.carservice.ui.my.setting

import android.widget.ImageView
import com.norlenor.carservice.MyApplication
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.http.callback.BusinessCallback
import com.norlenor.carservice.http.model.HttpData
import com.norlenor.carservice.presenter.EmptyPresenter
import com.norlenor.carservice.ui.my.api.RemoveAccountApi
import com.norlenor.carservice.util.FunUtils
import com.norlenor.carservice.widget.AccountCancelDialog
import com.norlenor.carservice.widget.ExchangeTextView
import com.hjq.http.EasyHttp
import com.jakewharton.rxbinding4.view.clicks

class SureCancellationActivity : BaseActivity<EmptyPresenter,BaseModel>() {
    override fun bindViewAndModel() {

    }

    override fun addListener() {
        findViewById<ImageView>(R.id.back_iv).clicks().subscribe {
            finish()
        }
        findViewById<ExchangeTextView>(R.id.ok_btn).setOnClickListener {
            accountCancelDialog()
        }
    }

    override fun initEveryOne() {
        setDefaultBar()
    }

    override fun getLayoutId(): Int {
       return R.layout.activity_sure_cancel
    }
    /**
     * A new dialog is built on each tap, and each of its buttons dismisses it.
     */
    private fun  accountCancelDialog() {
        val dialog = AccountCancelDialog(this)
        dialog.setOnClickBottomListener(object : AccountCancelDialog.OnClickBottomListener {
            override fun onPositiveClick() {
               // The request is only started here and runs asynchronously, so the dialog closes at
               // once and the result arrives later through the callback.
               accountCancelHttp()
                dialog.dismiss()
            }

            override fun onNegtiveClick() {
                dialog.dismiss()
            }
        }).show()
    }

    private fun accountCancelHttp() {
        EasyHttp.post(this)
            .api(RemoveAccountApi())
            .request(object : BusinessCallback<HttpData<Any>>(this){
                // Only the success path is overridden; every other outcome is left to
                // BusinessCallback.
                override fun onBusinessSucceed(data: HttpData<*>) {
                    super.onBusinessSucceed(data)
                    shortToast("你已注销当前账号！")
                    finish()
                    // The token is cleared before toLogin runs, so the login flow starts with no
                    // stored token.
                    FunUtils.clearToken()
                    MyApplication.getInstances().toLogin()

                }
            })
    }
}
