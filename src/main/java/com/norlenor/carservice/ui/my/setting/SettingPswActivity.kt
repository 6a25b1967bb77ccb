/*
 * Sets a first password with an SMS code sent to the number stored on the device. The get-code
 * button sends GetUserMsgApi for that number. Submit needs both a code and a password, and sends
 * them with the same number to UserSetPswApi. On success it posts EventSetPsw and closes the
 * screen.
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
import com.norlenor.carservice.ui.my.api.GetUserMsgApi
import com.norlenor.carservice.ui.my.api.UserSetPswApi
import com.norlenor.carservice.ui.my.event.EventSetPsw
import com.norlenor.carservice.util.FunUtils
import com.hjq.http.EasyHttp
import com.jakewharton.rxbinding4.view.clicks
import org.greenrobot.eventbus.EventBus

/**
 * 设置密码：账号还没有密码时，凭发到本机号码的验证码设置
 */
class SettingPswActivity : BaseActivity<EmptyPresenter, BaseModel>() {

    override fun bindViewAndModel() {
    }

    override fun getLayoutId(): Int = R.layout.activity_setting_psw

    override fun initEveryOne() {
        setDefaultBar()
        findViewById<TextView>(R.id.phone_tv).text = FunUtils.getPhoneNum()
    }

    override fun addListener() {
        findViewById<ImageView>(R.id.back_iv).clicks().subscribe { finish() }
        // The number is read from FunUtils at tap time, the same source that phone_tv shows.
        findViewById<TextView>(R.id.get_code_tv).clicks().subscribe {
            EasyHttp.post(this)
                .api(GetUserMsgApi().setPhone(FunUtils.getPhoneNum()))
                .request(object : BusinessCallback<HttpData<Any>>(this) {
                    override fun onBusinessSucceed(data: HttpData<*>) {
                        super.onBusinessSucceed(data)
                        shortToast("验证码已发送")
                    }
                })
        }
        findViewById<TextView>(R.id.submit).clicks().subscribe {
            // The code is trimmed but the password is not, so surrounding spaces become part of
            // the new password.
            val code = findViewById<EditText>(R.id.code_et).text.trim().toString()
            val password = findViewById<EditText>(R.id.psw_et).text.toString()
            if (code.isEmpty() || password.isEmpty()) {
                shortToast("请输入验证码和密码")
                return@subscribe
            }
            EasyHttp.post(this)
                .api(UserSetPswApi().setPhone(FunUtils.getPhoneNum()).setVerCode(code).setPassword(password))
                .request(object : BusinessCallback<HttpData<Any>>(this) {
                    override fun onBusinessSucceed(data: HttpData<*>) {
                        super.onBusinessSucceed(data)
                        shortToast("设置成功")
                        // Posts the same event as ChangePswActivity and ChangePhoneActivity, so
                        // one subscriber covers all three screens.
                        EventBus.getDefault().post(EventSetPsw())
                        finish()
                    }
                })
        }
    }
}
