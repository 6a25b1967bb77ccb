/*
 * Lists the saved receipt headers, deletes one through a swipe menu, and offers a footer button
 * that starts ReceiptHeaderAddActivity. initEveryOne wires the swipe list and then calls
 * updateList, which fetches the list and replaces the adapter's data. A successful delete and an
 * EventUpdateReceiptHeaderList event both call updateList again, so rows are never edited locally.
 * The single adapter field is shared by all these paths.
 */
package com.norlenor.carservice.ui.my.receipt

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.http.callback.BusinessCallback
import com.norlenor.carservice.http.model.HttpData
import com.norlenor.carservice.http.model.HttpListData
import com.norlenor.carservice.presenter.EmptyPresenter
import com.norlenor.carservice.ui.my.adapter.ReceiptHeaderAdapter
import com.norlenor.carservice.ui.my.api.GetReceiptHeaderListApi
import com.norlenor.carservice.ui.my.api.ReceiptHeaderDeleteApi
import com.norlenor.carservice.ui.my.event.EventUpdateReceiptHeaderList
import com.norlenor.carservice.ui.my.model.ReceiptHeaderBean
import com.hjq.http.EasyHttp
import com.jakewharton.rxbinding4.view.clicks
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import net.lucode.hackware.magicindicator.buildins.UIUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

// 抬头管理
class ReceiptHeaderActivity: BaseActivity<EmptyPresenter, BaseModel>() {

    /**
     * Starts empty so the recycler can be attached before the first response arrives. updateList
     * later swaps in the fetched items.
     */
    private var mAdapter = ReceiptHeaderAdapter(arrayListOf())

    override fun bindViewAndModel() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_receipt_header
    }

    override fun addListener() {
        this@ReceiptHeaderActivity.findViewById<View>(R.id.back_iv).clicks().subscribe { finish() }
    }

    override fun initEveryOne() {
        setDefaultBar()
        initRecycler()

        updateList()
    }

    private fun updateList() {
        EasyHttp.get(this)
            .api(GetReceiptHeaderListApi())
            .request(object : BusinessCallback<HttpListData<ReceiptHeaderBean>>(this) {
                override fun onBusinessListSucceed(data: HttpListData<*>) {
                    super.onBusinessListSucceed(data)
                    // Replaces the whole adapter content with the response items. The cast assumes
                    // the list holds ReceiptHeaderBean entries.
                    mAdapter.setNewData(data.items as ArrayList<ReceiptHeaderBean>)
                }
            })


    }

    private fun deleteItem(position: Int) {
        // Rejects the no-position value -1 and any index past the end. For example, with 3 items,
        // position 3 passes the check 3 > 2, so the method returns and no request is sent.
        if (position == -1 || position > mAdapter.data.size - 1) {
            return
        }
        EasyHttp.post(this)
            .api(ReceiptHeaderDeleteApi()
                .setId(mAdapter.data[position].id))
            .request(object : BusinessCallback<HttpData<Any>>(this) {
                override fun onBusinessSucceed(data: HttpData<*>) {
                    super.onBusinessSucceed(data)
                    // The server list is reloaded instead of removing the row locally, so the
                    // screen changes only after the delete has succeeded.
                    updateList()
                }
            })
    }

    /**
     * ReceiptHeaderAddActivity posts this event after a successful add. It is delivered on the
     * main thread, where the adapter can be updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventUpdateReceiptHeaderList) {
        updateList()
    }

    private fun initRecycler() {
        // 创建菜单：
        val mSwipeMenuCreator = SwipeMenuCreator { _, rightMenu, _ ->
            val width = UIUtil.dip2px(this@ReceiptHeaderActivity, 70.0)
            // 添加右侧的，如果不添加，则右侧不会出现菜单。
            rightMenu.addMenuItem(SwipeMenuItem(this@ReceiptHeaderActivity)
                .setBackground(R.color.color_ff0000)
                .setText("删除")
                .setTextColor(getColor(R.color.white))
                .setTextSize(15)
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            )
        }

        // 菜单点击的监听。
        val mItemMenuClickListener = OnItemMenuClickListener { bridge, adapterPosition ->
            // 任何操作必须先关闭菜单，否则可能出现Item菜单打开状态错乱。
            bridge.closeMenu()
            // 左侧还是右侧菜单：
            val direction = bridge.direction
            // Only the right menu, which holds the delete button created above, triggers deletion.
            // adapterPosition is used as an index into mAdapter.data.
            if (direction == SwipeRecyclerView.RIGHT_DIRECTION) {
                deleteItem(adapterPosition)
            }
        }
        //创建默认的线性LayoutManager
        val recyclerView = findViewById<com.yanzhenjie.recyclerview.SwipeRecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(this)
        //给RecyclerView添加适配器
        recyclerView.adapter = mAdapter
        mAdapter.setEmptyView(R.layout.item_list_empty)
        val view = layoutInflater.inflate(R.layout.item_list_btn_foot, null)
        view.findViewById<View>(R.id.btn_tv).clicks()
            .subscribe {
                starActivity(ReceiptHeaderAddActivity::class.java)
            }
        // Keeps the add-button footer visible alongside the empty view, so
        // ReceiptHeaderAddActivity can still be reached when there are no headers.
        mAdapter.footerWithEmptyEnable = true
        mAdapter.addFooterView(view)

        // SwipeRecyclerView does not accept a menu creator or item-menu listener while an adapter
        // is attached. The adapter set above is therefore detached here and reattached at the end.
        recyclerView.adapter = null
        // 设置菜单创建器。
        recyclerView.setSwipeMenuCreator(mSwipeMenuCreator)
        // 设置菜单Item点击监听。
        recyclerView.setOnItemMenuClickListener(mItemMenuClickListener)
        recyclerView.adapter = mAdapter
    }
}
