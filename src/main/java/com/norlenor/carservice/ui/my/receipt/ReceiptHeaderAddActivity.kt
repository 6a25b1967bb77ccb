/*
 * Form for a new receipt header with six text fields and a submit button that is enabled only
 * while every field is non-empty. Submitting sends the field values in a single request. On
 * success it posts EventUpdateReceiptHeaderList so ReceiptHeaderActivity reloads its list, then
 * closes. All of this wiring happens in addListener.
 */
package com.norlenor.carservice.ui.my.receipt

import android.widget.EditText
import android.view.View
import android.widget.TextView
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.http.callback.BusinessCallback
import com.norlenor.carservice.http.model.HttpData
import com.norlenor.carservice.presenter.EmptyPresenter
import com.norlenor.carservice.ui.my.adapter.ReceiptHeaderAdapter
import com.norlenor.carservice.ui.my.api.AddReceiptHeaderApi
import com.norlenor.carservice.ui.my.event.EventUpdateReceiptHeaderList
import com.hjq.http.EasyHttp
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.textChanges
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function6
import org.greenrobot.eventbus.EventBus

// 抬头管理-添加
class ReceiptHeaderAddActivity: BaseActivity<EmptyPresenter, BaseModel>() {

    private var mAdapter = ReceiptHeaderAdapter(arrayListOf())

    override fun bindViewAndModel() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_receipt_header_add
    }

    override fun addListener() {
        this@ReceiptHeaderAddActivity.findViewById<View>(R.id.back_iv).clicks().subscribe { finish() }
        // 联动
        Observable.combineLatest(
            this@ReceiptHeaderAddActivity.findViewById<EditText>(R.id.phone_et).textChanges(),
            this@ReceiptHeaderAddActivity.findViewById<EditText>(R.id.name_et).textChanges(),
            this@ReceiptHeaderAddActivity.findViewById<EditText>(R.id.account_et).textChanges(),
            this@ReceiptHeaderAddActivity.findViewById<EditText>(R.id.bank_et).textChanges(),
            this@ReceiptHeaderAddActivity.findViewById<EditText>(R.id.vat_no_et).textChanges(),
            this@ReceiptHeaderAddActivity.findViewById<EditText>(R.id.address_et).textChanges(),
            Function6<CharSequence, CharSequence, CharSequence, CharSequence, CharSequence, CharSequence, Boolean> { charSequence1, charSequence2, charSequence3, charSequence4, charSequence5, charSequence6 ->
                charSequence1.isNotEmpty() && charSequence2.isNotEmpty() && charSequence3.isNotEmpty() && charSequence4.isNotEmpty() && charSequence5.isNotEmpty() && charSequence6.isNotEmpty()
            }
        ).subscribe { allFilled ->
            findViewById<TextView>(R.id.btn_tv)?.isEnabled = allFilled
        }

        // The texts are read again from the views at click time rather than taken from the
        // combined stream. They are sent as typed, without trimming, and vat_no_et goes to
        // setTaxNumber.
        this@ReceiptHeaderAddActivity.findViewById<View>(R.id.btn_tv).clicks().subscribe {
            EasyHttp.post(this)
                .api(
                    AddReceiptHeaderApi().setPhone(findViewById<EditText>(R.id.phone_et).text.toString())
                        .setName(findViewById<EditText>(R.id.name_et).text.toString())
                        .setAccount(findViewById<EditText>(R.id.account_et).text.toString())
                        .setBank(findViewById<EditText>(R.id.bank_et).text.toString())
                        .setTaxNumber(findViewById<EditText>(R.id.vat_no_et).text.toString())
                        .setAddress(findViewById<EditText>(R.id.address_et).text.toString())
                )
                .request(object : BusinessCallback<HttpData<Any>>(this) {
                    // Only this success path posts the event and closes the form. The event goes
                    // out before finish, so the list screen is told to reload as this one closes.
                    override fun onBusinessSucceed(data: HttpData<*>) {
                        super.onBusinessSucceed(data)
                        // The title list reloads on this event.
                        EventBus.getDefault().post(EventUpdateReceiptHeaderList())
                        finish()
                    }
                })
        }
    }

    /**
     * Only the default bar is set here, because all of the form's behaviour is wired in
     * addListener.
     */
    override fun initEveryOne() {
        setDefaultBar()

    }

}
