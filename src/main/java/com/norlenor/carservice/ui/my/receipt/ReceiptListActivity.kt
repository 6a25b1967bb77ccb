/*
 * Shows the user's orders in a selectable list so they can be picked for a receipt. The adapter
 * starts empty. A single request then fills it with one page of orders. A header checkbox sets or
 * clears the checked flag on every loaded order at once. Ticking a single row runs an empty
 * callback, so the header box is not updated to match.
 */
package com.norlenor.carservice.ui.my.receipt

import androidx.recyclerview.widget.LinearLayoutManager
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.http.callback.BusinessCallback
import com.norlenor.carservice.http.model.HttpListData
import com.norlenor.carservice.presenter.EmptyPresenter
import com.norlenor.carservice.ui.my.adapter.ReceiptListAdapter
import com.norlenor.carservice.ui.my.api.ParckingOrderListApi
import com.norlenor.carservice.ui.my.model.OrderBean
import com.hjq.http.EasyHttp
import com.jakewharton.rxbinding4.view.clicks
import kotlinx.android.synthetic.main.activity_receipt_list.*
import java.util.ArrayList

class ReceiptListActivity : BaseActivity<EmptyPresenter, BaseModel>() {


    /**
     * Starts with an empty list that the request in initEveryOne replaces. The per-row check
     * callback ignores its arguments.
     */
    private var mAdapter: ReceiptListAdapter = ReceiptListAdapter(ArrayList()
    ) { _, isChecked -> }

    override fun bindViewAndModel() {

    }


    override fun getLayoutId(): Int {
        return R.layout.activity_receipt_list
    }

    override fun addListener() {
        back_iv.clicks().subscribe { finish() }
        check.clicks().subscribe {
            // Copies the header box's new state onto each loaded order. With an empty list nothing
            // changes.
            mAdapter.data.forEach { it.bChecked = check.isChecked }
            // Every row's flag may have changed, so all rows are redrawn.
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun initEveryOne() {
        setDefaultBar()
        initRecycler()

        // Asks for page "0" with page size "100" and state 0. No further pages are requested, so
        // at most what this one call returns is shown.
        EasyHttp.get(this).api(ParckingOrderListApi().setPageSize("100").setPageNum("0").setState(0))
            .request(object : BusinessCallback<HttpListData<OrderBean>>(this) {
                override fun onBusinessListSucceed(data: HttpListData<*>) {
                    super.onBusinessListSucceed(data)
                    // If items is null, the adapter keeps its empty starting list. Otherwise
                    // setNewData replaces the whole list.
                    data.items?.let { mAdapter.setNewData(it as ArrayList<OrderBean>) }
                }
            })
    }


    private fun initRecycler() {
        recyclerview.run {
            layoutManager = LinearLayoutManager(this@ReceiptListActivity)
            adapter = mAdapter
        }
    }
}
