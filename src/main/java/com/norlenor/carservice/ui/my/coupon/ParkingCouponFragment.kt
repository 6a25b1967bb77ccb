/*
 * Shows the user's parking coupons (type "1") as a paged, pull-to-refresh list in the first tab of
 * CouponActivity. It pages the same way as InvalidateCouponActivity. refreshDatas resets pageNum
 * to 1 and replaces the list, while loadMore advances pageNum and appends to it, each asking
 * GetCouponListApi for 10 items. A footer row under the list opens InvalidateCouponActivity with
 * the "type" extra set to "1", and it stays visible even when the list is empty.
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

/**
 * 停车券页面
 */
class ParkingCouponFragment : BaseFragment<EmptyPresenter, BaseModel>() {
    /**
     * Shared by the refresh and load-more callbacks, and created with the fragment before its view
     * exists.
     */
    private var mAdapter = ParckingCouponAdapter(arrayListOf())
    private var pageNum = 1

    override fun getLayoutId(): Int {
        return R.layout.fragment_parking_coupon
    }

    /**
     * initRecycler uses requireView(), so this must run after the fragment's view has been
     * created. It runs before refreshDatas so the adapter and refresh layout are wired before the
     * first response arrives.
     */
    override fun initEveryOne() {
        super.initEveryOne()
        initRecycler()
        refreshDatas()
    }
    private  fun refreshDatas(){
        pageNum =1
        EasyHttp.get(this).api(
            GetCouponListApi()
                .setType("1")
                .setPageSize("10")
                .setPageNum(pageNum.toString())
        )
            .request(object :
                BusinessCallback<HttpListData<ParckingCouponBean?>?>(mActivity) {
                override fun onBusinessListSucceed(data: HttpListData<*>) {
                    super.onBusinessListSucceed(data)
                    EasyLog.json(data.toString())
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                    // setNewData swaps in the first page and discards any pages appended by
                    // earlier load-mores.
                    mAdapter.setNewData(data.items as ArrayList<ParckingCouponBean>)
                }
            })
    }
    private  fun loadMore(){
        pageNum++

        EasyHttp.get(this).api(
            GetCouponListApi()
                .setType("1")
                .setPageSize("10")
                .setPageNum(pageNum.toString())
        )
            .request(object : BusinessCallback<HttpListData<ParckingCouponBean?>?>(mActivity) {
                override fun onBusinessListSucceed(data: HttpListData<*>) {
                    super.onBusinessListSucceed(data)
                    EasyLog.json(data.toString())
                    mAdapter.addData(data.items as ArrayList<ParckingCouponBean>)
                    // Fewer than 10 items marks the end. A page of 4 turns further load-more off,
                    // while a full page of 10 keeps it on, even if the next page then comes back
                    // empty.
                    if (data.items.isEmpty()||data.items.size<10){
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMoreWithNoMoreData()//设置没有更多数据
                    }else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                    }
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    // The page that failed is asked for again by the next load-more.
                    pageNum--
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore(false)
                }
            })
    }
    private fun initRecycler() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(mActivity)
            adapter = mAdapter
        }
        //添加空布局
        val emptyView=layoutInflater.inflate(R.layout.item_list_favorite_empty,null)
        emptyView.findViewById<TextView>(R.id.empty_tips_tv).text="暂无数据"
        mAdapter.setEmptyView(emptyView)
        // 添加FootView
        val foot_view=layoutInflater.inflate(R.layout.item_list_coupon_foot,null);
        // Passes "type" = "1", the same type this fragment requests, which
        // InvalidateCouponActivity reads in its loadMore.
        foot_view.findViewById<View>(R.id.view_coupon_layout).clicks().subscribe {
            starNexActivty(InvalidateCouponActivity::class.java, "type" ,"1")
        }
        // Must be true for the footer to show next to the empty view; otherwise the link to
        // invalidated coupons would disappear when there are no coupons.
        mAdapter.footerWithEmptyEnable = true
        mAdapter.addFooterView(foot_view)

        //实现上下拉刷新控件（实现刷新，加载更多的方法）
       requireView().findViewById<SmartRefreshLayout>(R.id. smartRefreshLayout).setDisableContentWhenRefresh(false)//刷新时允许操作列表内容
        requireView().findViewById<SmartRefreshLayout>(R.id. smartRefreshLayout).autoRefresh() //自动触发一次刷新

        // Pull-down goes back to page 1 through refreshDatas, and pull-up requests the next page
        // through loadMore.
        requireView().findViewById<SmartRefreshLayout>(R.id. smartRefreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                //刷新
                refreshDatas()
            }
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                //加载更多
                loadMore()
            }
        })
    }

    override fun bindViewAndModel() {
    }

}
