package com.norlenor.carservice.ui.my.receipt

import android.widget.TextView
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.presenter.EmptyPresenter
import com.norlenor.carservice.ui.my.adapter.ReceiptHeaderAdapter
import com.jakewharton.rxbinding4.view.RxView
import com.jakewharton.rxbinding4.widget.RxTextView
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function6

// 抬头管理-添加
class ReceiptHeaderAddActivity: BaseActivity<EmptyPresenter, BaseModel>() {

    private var mAdapter = ReceiptHeaderAdapter(arrayListOf())

    override fun bindViewAndModel() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_receipt_header_add
    }

    /**
     * The submit button stays disabled until all six fields have text.
     */
    override fun addListener() {
        RxView.clicks(this@ReceiptHeaderAddActivity.findViewById(R.id.back_iv)).subscribe { finish() }
        // 联动
        Observable.combineLatest(
            RxTextView.textChanges(this@ReceiptHeaderAddActivity.findViewById(R.id.phone_et)),
            RxTextView.textChanges(this@ReceiptHeaderAddActivity.findViewById(R.id.name_et)),
            RxTextView.textChanges(this@ReceiptHeaderAddActivity.findViewById(R.id.account_et)),
            RxTextView.textChanges(this@ReceiptHeaderAddActivity.findViewById(R.id.bank_et)),
            RxTextView.textChanges(this@ReceiptHeaderAddActivity.findViewById(R.id.vat_no_et)),
            RxTextView.textChanges(this@ReceiptHeaderAddActivity.findViewById(R.id.address_et)),
            Function6<CharSequence, CharSequence, CharSequence, CharSequence, CharSequence, CharSequence, Boolean> { charSequence1, charSequence2, charSequence3, charSequence4, charSequence5, charSequence6 ->
                charSequence1.isNotEmpty() && charSequence2.isNotEmpty() && charSequence3.isNotEmpty() && charSequence4.isNotEmpty() && charSequence5.isNotEmpty() && charSequence6.isNotEmpty()
            }
        ).subscribe { booleanValue ->
            val enableCompute = booleanValue
            // combineLatest emits once every field has emitted. textChanges emits the current text
            // on subscribe, so the button starts disabled while the fields are empty. Whitespace
            // alone counts as filled.
            findViewById<TextView>(R.id.btn_tv)?.isEnabled = enableCompute
        }

        RxView.clicks(this@ReceiptHeaderAddActivity.findViewById(R.id.btn_tv)).subscribe {
        }
    }

    override fun initEveryOne() {
        setDefaultBar()

    }

}
