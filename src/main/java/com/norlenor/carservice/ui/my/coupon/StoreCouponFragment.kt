/*
 * Lists coupons of type "2" in a pull-to-refresh list, requesting ten per page. initRecycler sets
 * up the adapter with an empty view and a footer, then binds the SmartRefreshLayout so that a pull
 * calls refreshDatas and reaching the end calls loadMore. These two methods share pageNum. Refresh
 * sets it to 1 and replaces the list, and load-more increments it first and appends the new page.
 * Success callbacks end the layout's refresh or load-more state so the indicator stops.
 */
package com.norlenor.carservice.ui.my.coupon

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseFragment
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.http.callback.BusinessCallback
import com.norlenor.carservice.http.model.HttpListData
import com.norlenor.carservice.presenter.EmptyPresenter
import com.norlenor.carservice.ui.my.adapter.ParckingCouponAdapter
import com.norlenor.carservice.ui.my.api.GetCouponListApi
import com.norlenor.carservice.ui.my.model.ParckingCouponBean
import com.hjq.http.EasyHttp
import com.hjq.http.EasyLog
import com.jakewharton.rxbinding4.view.clicks
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class StoreCouponFragment : BaseFragment<EmptyPresenter, BaseModel>() {
    /**
     * Begins empty. It is replaced wholesale on refresh and grows by one page on each successful
     * load-more.
     */
    private var mAdapter = ParckingCouponAdapter(ArrayList())
    /**
     * One-based number of the last page asked for. It is kept in step with what the adapter holds
     * by lowering it when a load-more fails.
     */
    private var pageNum = 1
    override fun bindViewAndModel() {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_parking_coupon
    }

    /**
     * The view setup runs ahead of the first request so the adapter and listeners are in place
     * when data arrives.
     */
    override fun initEveryOne() {
        super.initEveryOne()
        initRecycler()
        refreshDatas()
    }

    //刷新
    private fun refreshDatas(){
        // Back to 1 so a later loadMore continues from page 2, whatever page count was reached
        // before.
        pageNum =1
        EasyHttp.get(this)
            .api(
                GetCouponListApi().setType("2").setPageSize("10").setPageNum(pageNum.toString())
            ).request(object :
                BusinessCallback<HttpListData<ParckingCouponBean?>?>(mActivity) {
                override fun onBusinessListSucceed(data: HttpListData<*>) {
                    super.onBusinessListSucceed(data)
                    EasyLog.json(data.toString())
                    // Ends the pull-down indicator before the first page replaces the list.
                    view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                    // Everything loaded before, including appended pages, is replaced by this
                    // first page.
                    mAdapter.setNewData(data.items as ArrayList<ParckingCouponBean>)
                }
            })
    }

    //加载更多
    private fun loadMore(){
        // Incremented ahead of the call, so after page 1 the request asks for page 2.
        pageNum += 1
        EasyHttp.get(this)
            .api(
                GetCouponListApi().setType("2").setPageSize("10").setPageNum(pageNum.toString())
            ).request(object :
                BusinessCallback<HttpListData<ParckingCouponBean?>?>(mActivity) {
                override fun onBusinessListSucceed(data: HttpListData<*>) {
                    super.onBusinessListSucceed(data)
                    EasyLog.json(data.toString())
                    mAdapter.addData(data.items as ArrayList<ParckingCouponBean>)
                    // Fewer than 10 items means the server has run out. For example, 4 items
                    // switch the layout to no-more-data, and 10 items keep load-more enabled.
                    if (data.items.isEmpty() || data.items.size < 10)
                        view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMoreWithNoMoreData()
                    else
                        view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                }

                // Closes the load-more as failed so the layout stops waiting.
                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    // The page that failed is asked for again by the next load-more.
                    pageNum--
                    view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore(false)
                }
            })
    }

    private fun initRecycler() {
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.apply {
            layoutManager = LinearLayoutManager(mActivity)
            adapter = mAdapter
        }

        // The adapter displays this tip view, with its "no data" text, whenever it has no coupons.
        val emptyView = layoutInflater.inflate(R.layout.item_list_favorite_empty, null)
        val emptyTipsTv = emptyView.findViewById<TextView>(R.id.empty_tips_tv)
        emptyTipsTv.text = "暂无数据"
        mAdapter.setEmptyView(emptyView)
        val footerView = layoutInflater.inflate(R.layout.item_list_coupon_foot,null)
        // The footer tap opens InvalidateCouponActivity, passing "type" with the value "1".
        footerView.findViewById<View>(R.id.view_coupon_layout).clicks()
            .subscribe {
                starNexActivty(InvalidateCouponActivity::class.java,"type","1")
            }
        // The footer stays visible together with the empty view, so its link remains reachable on
        // an empty list.
        mAdapter.footerWithEmptyEnable = true
        mAdapter.addFooterView(footerView)
        // The list content can still be touched during a refresh.
        view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setDisableContentWhenRefresh(false)
        view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()

        // Pull-down triggers refreshDatas and the load-more gesture triggers loadMore.
        view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMore()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshDatas()
            }

        })
    }

}
