/*
 * Settings screen with three entries: one opens the about page, one opens account cancellation,
 * and one logs out. Logout asks the server first. Only on business success does it clear the
 * stored token, close this screen and call the application's toLogin.
 */
package com.norlenor.carservice.ui.my.setting

import android.widget.ImageView
import android.widget.TextView
import com.norlenor.carservice.MyApplication
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.http.callback.BusinessCallback
import com.norlenor.carservice.http.model.HttpData
import com.norlenor.carservice.presenter.EmptyPresenter
import com.norlenor.carservice.ui.my.api.LogoutApi
import com.norlenor.carservice.util.FunUtils
import com.hjq.http.EasyHttp
import com.jakewharton.rxbinding4.view.clicks

/**
 * 设置：关于我们、注销账号、退出登录
 */
class SettingActivity : BaseActivity<EmptyPresenter, BaseModel>() {

    override fun bindViewAndModel() {
    }

    override fun getLayoutId(): Int = R.layout.activity_setting

    override fun initEveryOne() {
        setDefaultBar()
    }

    override fun addListener() {
        findViewById<ImageView>(R.id.back_iv).clicks().subscribe { finish() }
        findViewById<TextView>(R.id.about_tv).clicks().subscribe {
            starActivity(AboutActivity::class.java)
        }
        findViewById<TextView>(R.id.cancel_tv).clicks().subscribe {
            starActivity(AccountCancellationActivity::class.java)
        }
        findViewById<TextView>(R.id.logout_tv).clicks().subscribe { logout() }
    }

    /**
     * If the request fails, the token is not cleared and the user stays logged in locally.
     */
    private fun logout() {
        EasyHttp.post(this)
            .api(LogoutApi())
            .request(object : BusinessCallback<HttpData<Any>>(this) {
                override fun onBusinessSucceed(data: HttpData<*>) {
                    super.onBusinessSucceed(data)
                    // The token goes, then the login screen replaces every open screen.
                    FunUtils.clearToken()
                    finish()
                    MyApplication.getInstances().toLogin()
                }
            })
    }
}
