/*
 * Shows the app version and two links that open policy documents. Each link opens ViewDocActivity
 * with a "title" extra and a "url" extra taken from HttpConstants. The screen draws only static
 * text and makes no network calls of its own.
 */
package com.norlenor.carservice.ui.my.setting

import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.constants.HttpConstants
import com.norlenor.carservice.presenter.EmptyPresenter
import com.norlenor.carservice.ui.common.ViewDocActivity
import com.norlenor.carservice.util.AppUtil
import com.jakewharton.rxbinding4.view.clicks
import kotlinx.android.synthetic.main.activity_about.*

class AboutActivity : BaseActivity<EmptyPresenter, BaseModel>() {

    override fun bindViewAndModel() {

    }


    override fun getLayoutId(): Int {
        return R.layout.activity_about
    }

    override fun addListener() {
        back_iv.clicks().subscribe { finish() }
        // tips2 opens the terms-of-service document at HttpConstants.H5_URL_SERVICE.
        tips2.clicks().subscribe {
            starActivity(
                ViewDocActivity::class.java,
                "title", "服务条款",
                "url", HttpConstants.H5_URL_SERVICE
            )
        }
        // tips1 opens the privacy policy at HttpConstants.H5_URL_PROT, using the same extras keys
        // as above.
        tips1.clicks().subscribe {
            starActivity(
                ViewDocActivity::class.java,
                "title", "隐私政策",
                "url", HttpConstants.H5_URL_PROT
            )
        }
    }

    override fun initEveryOne() {
        setDefaultBar()
        // The name from AppUtil.getVersionName is placed after the "版本：" label.
        version_tv.text = String.format("版本：%s", AppUtil.getVersionName(this))
    }
}
