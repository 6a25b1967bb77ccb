/*
 * Shows a back button and a list of receipt records. The list's adapter is built with an empty
 * list, and nothing here fetches or adds data, so the list stays empty.
 */
package com.norlenor.carservice.ui.my.receipt

import androidx.recyclerview.widget.LinearLayoutManager
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.presenter.EmptyPresenter
import com.norlenor.carservice.ui.my.adapter.ReceiptRecordsAdapter
import com.jakewharton.rxbinding4.view.clicks
import kotlinx.android.synthetic.main.activity_receipt_records.*
import java.util.ArrayList

class ReceiptRecordsActivity : BaseActivity<EmptyPresenter, BaseModel>() {

    override fun bindViewAndModel() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_receipt_records
    }

    override fun addListener() {
        back_iv.clicks().subscribe { finish() }
    }

    override fun initEveryOne() {
        setDefaultBar()
        initRecycler()
    }


    private fun initRecycler() {
        recyclerview.run {
            layoutManager = LinearLayoutManager(this@ReceiptRecordsActivity)
            // The adapter is created here rather than held in a field, so no other code in this
            // class can reach it to add records.
            adapter = ReceiptRecordsAdapter(ArrayList())
        }
    }
}
