/*
 * Shows the details of one parking order. addListener calls getData, which reads the
 * HomePartOrderBean passed under "orderBean" and requests OrderDetailApi for that order and park
 * through EasyHttp. On success it fills the status text and rebuilds the adapter's rows from
 * generateListDatas. It shows the submit button only when the order can be invoiced, and that
 * button itself only shows a toast.
 */
package com.norlenor.carservice.ui.my.order

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.ben.HomePartOrderBean
import com.norlenor.carservice.http.callback.BusinessCallback
import com.norlenor.carservice.http.model.HttpData
import com.norlenor.carservice.presenter.EmptyPresenter
import com.norlenor.carservice.ui.my.adapter.OrderDetailAdapter
import com.norlenor.carservice.ui.my.api.OrderDetailApi
import com.norlenor.carservice.ui.my.model.CommonItemBean
import com.norlenor.carservice.ui.my.model.OrderDetailBean
import com.hjq.http.EasyHttp
import com.jakewharton.rxbinding4.view.clicks
import java.util.ArrayList

class OrderDetailActivity : BaseActivity<EmptyPresenter, BaseModel>() {

    /**
     * Starts with an empty list, so the RecyclerView can be attached in initEveryOne before any
     * data arrives; setNewData fills it later.
     */
    private var mAdapter = OrderDetailAdapter(arrayListOf())

    override fun getLayoutId(): Int = R.layout.activity_order_detail

    override fun bindViewAndModel() {
    }

    override fun initEveryOne() {
        setDefaultBar()

        findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = LinearLayoutManager(this@OrderDetailActivity)
            adapter = mAdapter
        }
    }

    override fun addListener() {
        // The request starts as listeners are added, so it runs once each time this screen is
        // created.
        getData()

        findViewById<ImageView>(R.id.back_iv).clicks().subscribe { finish() }
        findViewById<TextView>(R.id.submit).clicks().subscribe {
            // Submit makes no request; it only shows a long toast.
            Toast.makeText(this@OrderDetailActivity, "功能升级中，预计5月中旬开放", Toast.LENGTH_LONG).show()
        }
    }

    private fun getData() {
        // Precondition: the starting intent must carry a HomePartOrderBean under "orderBean". If
        // the extra is missing, this non-null cast throws.
        val bean = intent.getSerializableExtra("orderBean") as HomePartOrderBean
        EasyHttp.get(this)
            .api(
                OrderDetailApi()
                    .setOrderId(bean.orderId)
                    .setParkId(bean.parkId)
                    .setIsUseCoupon(1)
            )
            .request(object : BusinessCallback<HttpData<OrderDetailBean>>(this) {
                override fun onBusinessSucceed(data: HttpData<*>) {
                    super.onBusinessSucceed(data)
                    // This bean is the server's order detail and hides the intent's bean of the
                    // same name.
                    val bean = data.data as OrderDetailBean
                    findViewById<TextView>(R.id.status_value_tv).run {
                        text = bean.state
                    }

                    mAdapter.setNewData(generateListDatas(bean))
                    findViewById<TextView>(R.id.submit).run {
                        isEnabled = true
                        // Only the server's canInvoice flag decides whether the button is visible.
                        visibility = if (bean.canInvoice) View.VISIBLE else View.GONE
                    }
                }
            })
    }

    /**
     * Builds seven label/value rows in a fixed display order. Only the exit time gets a fallback:
     * null or empty becomes "--". The other values are copied as they are.
     */
    private fun generateListDatas(item: OrderDetailBean): ArrayList<CommonItemBean> {
        val list = ArrayList<CommonItemBean>()

        val bean1 = CommonItemBean()
        bean1.name = "车牌号码"
        bean1.value = item.plate
        list.add(bean1)

        val bean2 = CommonItemBean()
        bean2.name = "停车场"
        bean2.value = item.parkName
        list.add(bean2)

        val bean3 = CommonItemBean()
        bean3.name = "车位编号"
        bean3.value = item.berthNum
        list.add(bean3)

        val bean4 = CommonItemBean()
        bean4.name = "入场时间"
        bean4.value = item.enterTime
        list.add(bean4)

        val bean5 = CommonItemBean()
        bean5.name = "出场时间"
        bean5.value = if (item.exitTime.isNullOrEmpty()) "--" else item.exitTime
        list.add(bean5)

        val bean6 = CommonItemBean()
        bean6.name = "停车时长"
        bean6.value = item.parkingTimeStr
        list.add(bean6)

        val bean7 = CommonItemBean()
        bean7.name = "停车费用"
        bean7.value = item.parkingFee
        list.add(bean7)

        return list
    }
}
