/*
 * Changes the account's phone number in two rounds, and the verified flag decides which round is
 * running. In round one a code is sent to the stored number, and submit checks it with
 * UserVerifyApi. Success sets verified, clears the code box and shows the new-number field. In
 * round two the code request carries the typed new number, and submit sends that number and its
 * code to UserCheckPhoneApi. Success saves the number locally, posts EventSetPsw and closes the
 * screen. Both rounds share the one code field and the one submit button.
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
import com.norlenor.carservice.ui.ext.show
import com.norlenor.carservice.ui.my.api.GetMsgUserChangePhoneApi
import com.norlenor.carservice.ui.my.api.UserCheckPhoneApi
import com.norlenor.carservice.ui.my.api.UserVerifyApi
import com.norlenor.carservice.ui.my.event.EventSetPsw
import com.norlenor.carservice.util.FunUtils
import com.hjq.http.EasyHttp
import com.jakewharton.rxbinding4.view.clicks
import org.greenrobot.eventbus.EventBus

/**
 * 更换手机号：先凭验证码验证当前号码，再凭发到新号码的验证码改为新号码。
 * 验证码请求不带新号码时发往当前号码，带新号码时发往新号码。
 */
class ChangePhoneActivity : BaseActivity<EmptyPresenter, BaseModel>() {
    /**
     * False until the current number's code has been accepted. It decides both which number
     * receives the code and which check submit runs. It lives only in this activity instance.
     */
    private var verified = false

    override fun bindViewAndModel() {
    }

    override fun getLayoutId(): Int = R.layout.activity_change_phone

    override fun initEveryOne() {
        setDefaultBar()
        findViewById<TextView>(R.id.phone_tv).text = FunUtils.getPhoneNum()
        // Hidden during round one; verifyOldPhone shows it once the current number is verified.
        findViewById<EditText>(R.id.new_phone_et).show(false)
    }

    override fun addListener() {
        findViewById<ImageView>(R.id.back_iv).clicks().subscribe { finish() }
        findViewById<TextView>(R.id.get_code_tv).clicks().subscribe {
            val newPhone = findViewById<EditText>(R.id.new_phone_et).text.trim().toString()
            // Only round two needs a new number. In round one any text in the hidden field is
            // ignored, because setNewPhone receives null.
            if (verified && newPhone.isEmpty()) {
                shortToast("请输入新手机号")
                return@subscribe
            }
            EasyHttp.post(this)
                .api(
                    GetMsgUserChangePhoneApi().setOldPhone(FunUtils.getPhoneNum())
                        .setNewPhone(if (verified) newPhone else null)
                )
                .request(object : BusinessCallback<HttpData<Any>>(this) {
                    override fun onBusinessSucceed(data: HttpData<*>) {
                        super.onBusinessSucceed(data)
                        shortToast("验证码已发送")
                    }
                })
        }
        findViewById<TextView>(R.id.submit).clicks().subscribe {
            val code = findViewById<EditText>(R.id.code_et).text.trim().toString()
            if (code.isEmpty()) {
                shortToast("请输入验证码")
                return@subscribe
            }
            // The same button and code field serve both rounds, and verified picks the request.
            if (!verified) verifyOldPhone(code) else checkNewPhone(code)
        }
    }

    private fun verifyOldPhone(code: String) {
        EasyHttp.post(this)
            .api(UserVerifyApi().setPhone(FunUtils.getPhoneNum()).setVerCode(code))
            .request(object : BusinessCallback<HttpData<Any>>(this) {
                override fun onBusinessSucceed(data: HttpData<*>) {
                    super.onBusinessSucceed(data)
                    verified = true
                    // Cleared so that a code meant for the old number is not sent again as the new
                    // number's code.
                    findViewById<EditText>(R.id.code_et).setText("")
                    findViewById<EditText>(R.id.new_phone_et).show(true)
                    findViewById<TextView>(R.id.submit).text = "确定"
                }
            })
    }

    private fun checkNewPhone(code: String) {
        // The number is read again at submit time, so a number edited after the code was sent is
        // the one checked and saved.
        val newPhone = findViewById<EditText>(R.id.new_phone_et).text.trim().toString()
        EasyHttp.post(this)
            .api(UserCheckPhoneApi().setNewPhone(newPhone).setVerCode(code))
            .request(object : BusinessCallback<HttpData<Any>>(this) {
                override fun onBusinessSucceed(data: HttpData<*>) {
                    super.onBusinessSucceed(data)
                    // Saved only after the server accepts it, so phone_tv and later code requests
                    // that read FunUtils.getPhoneNum get the new number.
                    FunUtils.savePhoneNum(newPhone)
                    shortToast("修改成功")
                    EventBus.getDefault().post(EventSetPsw())
                    finish()
                }
            })
    }
}
