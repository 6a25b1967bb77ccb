/*
 * Lets the user edit their nickname. The field is prefilled from the "name" intent extra. Submit
 * is enabled only while the trimmed text is non-empty. On submit, the trimmed name is posted
 * through UserInfoUpdateApi. When the business call succeeds, an EventSetPsw is posted on the
 * default EventBus and the screen finishes. Clicks for both buttons are sent through onClick by
 * view id.
 */
package com.norlenor.carservice.ui.my.setting

import android.view.View
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseBen
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.http.callback.BusinessCallback
import com.norlenor.carservice.http.model.HttpData
import com.norlenor.carservice.inner.IOnItemClick
import com.norlenor.carservice.presenter.EmptyPresenter
import com.norlenor.carservice.ui.my.api.UserInfoUpdateApi
import com.norlenor.carservice.ui.my.event.EventSetPsw
import com.norlenor.carservice.util.ColorUtil
import com.hjq.http.EasyHttp
import com.jakewharton.rxbinding4.widget.textChanges
import kotlinx.android.synthetic.main.activity_change_nickname.*
import org.greenrobot.eventbus.EventBus

class ChangeNickNameActivity : BaseActivity<EmptyPresenter, BaseModel>(), View.OnClickListener,
    IOnItemClick<BaseBen> {

    override fun bindViewAndModel() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_change_nickname
    }

    override fun addListener() {

        submit.setOnClickListener(this)
        back_iv.setOnClickListener(this)


        // Whitespace-only input disables submit. textChanges also emits the current text and any
        // setText change, so a prefilled name enables the button.
        nick_et.textChanges().subscribe {
            submit?.run {
                isEnabled = it.trim().isNotEmpty()
            }
        }
    }

    override fun initEveryOne() {

        // The status bar is set only if the white color resolves to non-null.
        ColorUtil.getInstance()
            .getColor(R.color.white)?.let { setImmersiveStatusBar(true, it) }

        // A missing "name" extra gives a null string. The selection then moves to the end of
        // whatever text the field holds.
        try {
            nick_et.setText(intent.getStringExtra("name"))
            nick_et.setSelection(nick_et.length())
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_iv -> {
                finish()
            }
            R.id.submit -> {
                // The name is trimmed again here, which matches the check that enabled the button.
                EasyHttp.post(this)
                    .api(UserInfoUpdateApi().setNickName(nick_et.text.trim().toString()))
                    .request(object : BusinessCallback<HttpData<Any>>(this) {
                        override fun onBusinessSucceed(data: HttpData<*>) {
                            super.onBusinessSucceed(data)
                            // The screen closes only after the update succeeds; the profile screens refetch the new name.
                            EventBus.getDefault().post(EventSetPsw())
                            finish()
                            submit.postDelayed({ }, 300)
                        }
                    })
            }
        }
    }

    override fun onItemClick(position: Int, type: Int, t: BaseBen?) {
    }
}
