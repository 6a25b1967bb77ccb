/*
 * Runs four flows on one layout, chosen by mode: showMode switches which fields show, the title
 * and the button texts. A password or code login saves the token and phone, and a code login then
 * checks whether the account has a password, sending a new account to set-password mode. The
 * password reset goes back to password login. Finishing, skipping or backing out of set-password
 * all reach loginSucc, which posts EventLogin and closes the screen.
 */
package com.norlenor.carservice.ui.my.login

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.http.callback.BusinessCallback
import com.norlenor.carservice.http.model.HttpData
import com.norlenor.carservice.presenter.EmptyPresenter
import com.norlenor.carservice.ui.MainActivity
import com.norlenor.carservice.ui.ext.show
import com.norlenor.carservice.ui.my.api.GetMsgApi
import com.norlenor.carservice.ui.my.api.GetMsgForPswApi
import com.norlenor.carservice.ui.my.api.GetUserInfoWithTokenApi
import com.norlenor.carservice.ui.my.api.LoginMsgApi
import com.norlenor.carservice.ui.my.api.LoginPswApi
import com.norlenor.carservice.ui.my.api.ModifyPswApi
import com.norlenor.carservice.ui.my.api.SetPswApi
import com.norlenor.carservice.ui.my.event.EventLogin
import com.norlenor.carservice.ui.my.model.UserInfoBean
import com.norlenor.carservice.util.FunUtils
import com.hjq.http.EasyHttp
import com.hjq.http.config.IRequestApi
import com.jakewharton.rxbinding4.view.clicks
import org.greenrobot.eventbus.EventBus

/**
 * 登录：密码登录、验证码登录（新号码即注册，注册后设置密码）、忘记密码
 */
class LoginActivity : BaseActivity<EmptyPresenter, BaseModel>() {
    // 0 密码登录，1 验证码登录，2 设置密码，3 忘记密码
    private var mode = 0
    /**
     * Indexed by mode, so the order must match the mode numbers.
     */
    private val titles = arrayOf("密码登录", "验证码登录", "设置密码", "忘记密码")

    override fun bindViewAndModel() {
    }

    override fun getLayoutId(): Int = R.layout.activity_login

    override fun initEveryOne() {
        setDefaultBar()
        // Prefilled with the phone saved at the last login.
        findViewById<EditText>(R.id.phone_et).setText(FunUtils.getPhoneNum())
        showMode(0)
    }

    override fun addListener() {
        findViewById<ImageView>(R.id.back_iv).clicks().subscribe {
            // In mode 2 the token is already saved, so going back finishes the login. Mode 3 goes
            // back to password login.
            when (mode) {
                2 -> loginSucc()
                3 -> showMode(0)
                else -> finish()
            }
        }
        // Toggles between modes 0 and 1. It is visible only in those modes.
        findViewById<TextView>(R.id.switch_tv).clicks().subscribe { showMode(if (mode == 0) 1 else 0) }
        findViewById<TextView>(R.id.forget_tv).clicks().subscribe { showMode(3) }
        findViewById<TextView>(R.id.skip_tv).clicks().subscribe { loginSucc() }
        findViewById<TextView>(R.id.get_code_tv).clicks().subscribe { getCode() }
        findViewById<TextView>(R.id.submit).clicks().subscribe { submit() }
    }

    /**
     * Worked cases: mode 1 shows the phone and code fields and hides the password field, while
     * mode 2 shows only the password field and the skip link.
     */
    private fun showMode(m: Int) {
        mode = m
        findViewById<TextView>(R.id.title_tv).text = titles[m]
        findViewById<View>(R.id.phone_et).show(m != 2)
        findViewById<View>(R.id.code_layout).show(m == 1 || m == 3)
        findViewById<View>(R.id.psw_et).show(m != 1)
        findViewById<EditText>(R.id.psw_et).hint = if (m == 0) "请输入密码" else "请输入新密码"
        findViewById<View>(R.id.switch_tv).show(m < 2)
        findViewById<TextView>(R.id.switch_tv).text = if (m == 0) "验证码登录" else "密码登录"
        findViewById<View>(R.id.forget_tv).show(m == 0)
        findViewById<View>(R.id.skip_tv).show(m == 2)
        findViewById<TextView>(R.id.submit).text = if (m < 2) "登录" else "确定"
    }

    /**
     * Trims its input, but the password below is read untrimmed, so spaces in a password are kept.
     */
    private fun text(id: Int): String = findViewById<EditText>(id).text.trim().toString()

    private fun getCode() {
        val phone = text(R.id.phone_et)
        if (phone.isEmpty()) {
            shortToast("请输入手机号")
            return
        }
        // Reset mode uses the password-reset code request. Every other mode uses the general one.
        val api: IRequestApi = if (mode == 3) GetMsgForPswApi().setPhone(phone) else GetMsgApi().setPhone(phone)
        EasyHttp.post(this).api(api).request(object : BusinessCallback<HttpData<Any>>(this) {
            override fun onBusinessSucceed(data: HttpData<*>) {
                super.onBusinessSucceed(data)
                shortToast("验证码已发送")
            }
        })
    }

    private fun submit() {
        val phone = text(R.id.phone_et)
        val code = text(R.id.code_et)
        val password = findViewById<EditText>(R.id.psw_et).text.toString()
        // Mode 2 hides the phone field and uses the saved phone instead, so only that mode skips
        // this check.
        if (mode != 2 && phone.isEmpty()) {
            shortToast("请输入手机号")
            return
        }
        if ((mode == 1 || mode == 3) && code.isEmpty()) {
            shortToast("请输入验证码")
            return
        }
        if (mode != 1 && password.isEmpty()) {
            shortToast("请输入密码")
            return
        }
        when (mode) {
            0 -> login(LoginPswApi().setPhone(phone).setPasswd(password), phone)
            1 -> login(LoginMsgApi().setPhone(phone).setVerCode(code), phone)
            // Set-password uses the phone saved at login rather than the hidden field.
            2 -> EasyHttp.post(this)
                .api(SetPswApi().setPhone(FunUtils.getPhoneNum()).setPassword(password))
                .request(object : BusinessCallback<HttpData<Any>>(this) {
                    override fun onBusinessSucceed(data: HttpData<*>) {
                        super.onBusinessSucceed(data)
                        loginSucc()
                    }
                })
            // A reset does not log in. It clears the password field and goes back to mode 0.
            3 -> EasyHttp.post(this)
                .api(ModifyPswApi().setPhone(phone).setVerCode(code).setPassword(password))
                .request(object : BusinessCallback<HttpData<Any>>(this) {
                    override fun onBusinessSucceed(data: HttpData<*>) {
                        super.onBusinessSucceed(data)
                        shortToast("密码已重置，请登录")
                        findViewById<EditText>(R.id.psw_et).setText("")
                        showMode(0)
                    }
                })
        }
    }

    /**
     * The answer's data is the token.
     */
    private fun login(api: IRequestApi, phone: String) {
        EasyHttp.post(this).api(api).request(object : BusinessCallback<HttpData<String>>(this) {
            override fun onBusinessSucceed(data: HttpData<*>) {
                super.onBusinessSucceed(data)
                // Token and phone are saved before checkPassword's follow-up request and before
                // loginSucc.
                FunUtils.saveToken(data.data as String)
                FunUtils.savePhoneNum(phone)
                // Only code login can create a new account, so only it checks for a password.
                if (mode == 1) checkPassword() else loginSucc()
            }
        })
    }

    /**
     * 验证码登录的是新注册的账号时（还没有密码），先设置密码
     */
    private fun checkPassword() {
        EasyHttp.get(this).api(GetUserInfoWithTokenApi())
            .request(object : BusinessCallback<HttpData<UserInfoBean>>(this) {
                override fun onBusinessSucceed(data: HttpData<*>) {
                    super.onBusinessSucceed(data)
                    // An account with no password goes to set-password mode instead of closing the
                    // screen.
                    if ((data.data as UserInfoBean).hasPassword) loginSucc() else showMode(2)
                }
            })
    }

    /**
     * Opened from the splash or guide screen, or after a logout, no MainActivity is left behind
     * this screen, so one is started.
     */
    private fun loginSucc() {
        // Posted on every way out through here, including skip and back from set-password.
        EventBus.getDefault().post(EventLogin())
        if (isTaskRoot) {
            starActivity(MainActivity::class.java)
        }
        finish()
    }
}
