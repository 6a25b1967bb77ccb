/*
 * Lists the orders found for one licence plate and lets the user open any of them for payment. A
 * pull on the refresh layout asks OrderPresenter for the plate's orders, and the reply comes back
 * through the viewadapter callbacks. Those callbacks refill mList in place, and mList is the very
 * list PayPartAdapter draws from. Tapping a row opens PartPayActivity for that order. A broadcast
 * can reload the list or close the screen.
 */
package com.norlenor.carservice.ui.home

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.carservice.R
import com.norlenor.carservice.adapter.PayPartAdapter
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.base.BaseViewAdapter
import com.norlenor.carservice.ben.HomePartOrderBean
import com.norlenor.carservice.inner.IOnItemClick
import com.norlenor.carservice.presenter.OrderPresenter
import com.norlenor.carservice.viewadapter.OrderViewAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class ConditionalPayOrderListActivity : BaseActivity<OrderPresenter?, BaseModel?>(),
    IOnItemClick<HomePartOrderBean>, View.OnClickListener {

    /**
     * This instance is handed to PayPartAdapter, so it must be changed in place with clear/addAll;
     * assigning a new list would leave the adapter showing the old rows.
     */
    private var mList: ArrayList<HomePartOrderBean> = ArrayList()
    private var adapter: PayPartAdapter? = null
    override fun bindViewAndModel() {
        // Wires presenter results to viewadapter below; without it getPlateOrderSucc and httpError
        // would never reach this screen.
        mPresenter!!.bindModeAndView(mModel, viewadapter)
    }

    override fun addListener() {
        findViewById<View>(R.id.left_but_view).setOnClickListener(this)
    }

    override fun initEveryOne() {
        setDefaultBar()
        val tvTitle = findViewById<TextView>(R.id.title_name_view)
        tvTitle.text = "临停订单"
        // Every pull, and every autoRefresh, queries orders for the "plate" string extra; the
        // screen requires the launching intent to carry it.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPresenter!!.checkPlateOrder(intent.getStringExtra("plate")!!)
            }
        })
        // Load-more is off because one request returns the whole order list.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(false)
        val linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerview).setLayoutManager(linearLayoutManager)
        adapter = PayPartAdapter(this, mList, this)
        findViewById<RecyclerView>(R.id.recyclerview).setAdapter(adapter)
        // autoRefresh fires the listener above, so the first load takes the same path as a manual
        // pull.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
    }

    /**
     * Presenter callbacks for this screen; both the success path and the error path end the
     * refresh animation.
     */
    private val viewadapter: OrderViewAdapter = object : OrderViewAdapter() {
        override fun showLoading(content: String?) {
            changeLoad(content)
        }

        override fun dismissLoading() {
            super.dismissLoading()
            dismissload()
        }

        override fun httpError(displayMessage: String?) {
            super.httpError(displayMessage)
            shortToast(displayMessage)
            // Stops the spinner on failure as well, otherwise it would keep spinning.
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
        }

        override fun getPlateOrderSucc(list: MutableList<HomePartOrderBean>?) {
            super.getPlateOrderSucc(list)
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
            // The list is replaced, not appended to: with 3 rows shown and 2 returned, 2 remain; a
            // null or empty reply leaves the list empty.
            mList!!.clear()
            if (!list.isNullOrEmpty()) {
                mList!!.addAll(list)
            }
            adapter?.notifyDataSetChanged()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_just_list
    }

    override fun onItemClick(position: Int, type: Int, t: HomePartOrderBean?) {
        // Passes the tapped order as the "bean" extra; t can be null.
        starActivity(PartPayActivity::class.java, "bean", t)
    }

    override fun filterActions(): Array<String> {
        // The broadcast actions handled in onReceive below.
        return arrayOf("ACTION_FINISH", "ACTION_PAY_SUCC")
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        // After a payment succeeds, the list is reloaded so it shows the orders' new state.
        if ("ACTION_FINISH" == intent?.action) finish() else if ("ACTION_PAY_SUCC" == intent?.action) {
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
        }
    }

    /**
     * Only the back button is registered with this listener, so any click here closes the screen.
     */
    override fun onClick(v: View?) {
        finish()
    }
}
