/*
 * Shows a fixed menu list for the receipt center and routes taps by their label text. initEveryOne
 * builds the list through initRecycler, which fills a ListItemAdapter from generateRecyclerDatas.
 * The click callback then compares each tapped item's description against the same label strings,
 * so the labels in both places must stay in step.
 */
package com.norlenor.carservice.ui.my.receipt

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.inner.IOnItemClick
import com.norlenor.carservice.presenter.EmptyPresenter
import com.norlenor.carservice.ui.my.adapter.ListItemAdapter
import com.norlenor.carservice.ui.my.model.RecycleItemBean
import com.jakewharton.rxbinding4.view.clicks

// 发票中心
class ReceiptActivity: BaseActivity<EmptyPresenter, BaseModel>() {

    override fun bindViewAndModel() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_receipt
    }

    override fun addListener() {
        this@ReceiptActivity.findViewById<View>(R.id.back_iv).clicks().subscribe { finish() }
    }

    override fun initEveryOne() {
        setDefaultBar()
        initRecycler()
    }

    // 获取recyclerview数据
    private fun generateRecyclerDatas(): ArrayList<RecycleItemBean> {
        // The loop bound 4 matches the size of dataArr. Inserting the empty-label item at index 2
        // afterwards gives five items: the first two labels, then the blank item, then the last
        // two labels.
        var dataArr = arrayOf("停车缴费订单","月卡订单", "抬头管理", "开票须知")
        var list = arrayListOf<RecycleItemBean>()
        for(i in 0 until 4) {
            list.add(RecycleItemBean(0, dataArr[i]))
        }
        list.add(2, RecycleItemBean(0, "", 1))
        return list
    }

    private fun initRecycler() {
        val recyclerview = findViewById<RecyclerView>(R.id.recyclerview)
        //创建默认的线性LayoutManager
        recyclerview.layoutManager = LinearLayoutManager(this)
        var mAdapter = ListItemAdapter( generateRecyclerDatas(), object : IOnItemClick<RecycleItemBean> {
            override fun onItemClick(position : Int, type: Int, bean: RecycleItemBean?) {
                // Items are matched by their description text. A null bean does nothing, and so
                // does any label without a branch here, such as the blank item or the other two
                // labels.
                when(bean?.description) {
                    // 停车缴费订单
                    "停车缴费订单" -> {
                        starActivity(ReceiptListActivity::class.java)
                    }
                    "抬头管理" -> {
                        starActivity(ReceiptHeaderActivity::class.java)
                    }
                }
            }
        })

        //给RecyclerView添加适配器
        recyclerview.adapter = mAdapter
    }
}
