/*
 * Changes the password with one ChangePswApi request that carries the old and the new password.
 * Submit does not send anything while either field is empty. On business success it toasts, posts
 * EventSetPsw for its subscribers and closes the screen.
 */
package com.norlenor.carservice.ui.my.setting

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.http.callback.BusinessCallback
import com.norlenor.carservice.http.model.HttpData
import com.norlenor.carservice.presenter.EmptyPresenter
import com.norlenor.carservice.ui.my.api.ChangePswApi
import com.norlenor.carservice.ui.my.event.EventSetPsw
import com.hjq.http.EasyHttp
import com.jakewharton.rxbinding4.view.clicks
import org.greenrobot.eventbus.EventBus

/**
 * 修改密码：原密码 + 新密码
 */
class ChangePswActivity : BaseActivity<EmptyPresenter, BaseModel>() {

    override fun bindViewAndModel() {
    }

    override fun getLayoutId(): Int = R.layout.activity_change_psw

    override fun initEveryOne() {
        setDefaultBar()
    }

    override fun addListener() {
        findViewById<ImageView>(R.id.back_iv).clicks().subscribe { finish() }
        findViewById<TextView>(R.id.submit).clicks().subscribe {
            // Passwords are read without trimming, unlike the code fields in ChangePhoneActivity,
            // so leading and trailing spaces count as characters.
            val oldPassword = findViewById<EditText>(R.id.old_psw_et).text.toString()
            val newPassword = findViewById<EditText>(R.id.new_psw_et).text.toString()
            if (oldPassword.isEmpty() || newPassword.isEmpty()) {
                shortToast("请输入原密码和新密码")
                return@subscribe
            }
            EasyHttp.post(this)
                .api(ChangePswApi().setOldPassword(oldPassword).setNewPassword(newPassword))
                .request(object : BusinessCallback<HttpData<Any>>(this) {
                    // This screen closes only here, on business success. After any other outcome
                    // the entered text stays in place for another try.
                    override fun onBusinessSucceed(data: HttpData<*>) {
                        super.onBusinessSucceed(data)
                        shortToast("修改成功")
                        EventBus.getDefault().post(EventSetPsw())
                        finish()
                    }
                })
        }
    }
}
