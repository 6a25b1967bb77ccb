/*
 * Lists the user's invalidated coupons in a paged RecyclerView with pull-to-refresh. refreshDatas
 * resets pageNum to 1 and replaces the adapter's data with the first page. loadMore advances
 * pageNum and appends the next page, and both ask for 10 items per request. The SmartRefreshLayout
 * listener set in initRecycler sends pull-down to refreshDatas and pull-up to loadMore, and
 * pageNum is the only state the two share. The right-hand text opens ExchangeActivity.
 */
package com.norlenor.carservice.ui.my.coupon

import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.http.callback.BusinessCallback
import com.norlenor.carservice.http.model.HttpListData
import com.norlenor.carservice.presenter.EmptyPresenter
import com.norlenor.carservice.ui.my.adapter.ParckingCouponAdapter
import com.norlenor.carservice.ui.my.api.GetInvalidateCouponListApi
import com.norlenor.carservice.ui.my.model.ParckingCouponBean
import com.hjq.http.EasyHttp
import com.hjq.http.EasyLog
import com.jakewharton.rxbinding4.view.clicks
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class InvalidateCouponActivity : BaseActivity<EmptyPresenter, BaseModel>() {
    override fun getLayoutId(): Int {
       return R.layout.activity_invalidate_coupon
    }

    /**
     * Starts empty and is filled only by the request callbacks, so the empty view set in
     * initRecycler shows until data arrives.
     */
    private var mAdapter = ParckingCouponAdapter(arrayListOf())
    /**
     * One-based number of the last page requested; a refresh sets it to 1 and each load-more adds
     * one.
     */
    private var pageNum = 1
    override fun initEveryOne() {
        setDefaultBar()
        initRecycler()
        refreshDatas()
        // 添加点击事件
        findViewById<TextView>(R.id.right_tv).clicks().subscribe {
            starActivity(ExchangeActivity::class.java)
        }
    }

    /**
     * 请求失效list
     */
    private  fun refreshDatas(){
        pageNum =1

        // The first page always asks for type "1". loadMore instead reads the type from the "type"
        // intent extra, which ParkingCouponFragment's footer sets to "1".
        EasyHttp.get(this).api(
            GetInvalidateCouponListApi()
                .setType("1")
                .setPageSize("10")
                .setPageNum(pageNum.toString())
        )
            .request(object :
                BusinessCallback<HttpListData<ParckingCouponBean?>?>(this@InvalidateCouponActivity) {
                override fun onBusinessListSucceed(data: HttpListData<*>) {
                    super.onBusinessListSucceed(data)
                    com.hjq.http.EasyLog.json(data.toString())
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                    // setNewData replaces the whole list, so pages appended by earlier load-mores
                    // are dropped on refresh.
                    mAdapter.setNewData(data.items as ArrayList<ParckingCouponBean>)

                }
            })
    }
    /**
     * 加载下一页
     */
    private  fun loadMore(){
        pageNum++

        EasyHttp.get(this).api(
            GetInvalidateCouponListApi()
                .setType(intent.getStringExtra("type"))
                .setPageSize("10")
                .setPageNum(pageNum.toString())
        )
            .request(object : BusinessCallback<HttpListData<ParckingCouponBean?>?>(this@InvalidateCouponActivity) {
                override fun onBusinessListSucceed(data: HttpListData<*>) {
                    super.onBusinessListSucceed(data)
                    EasyLog.json(data.toString())
                    mAdapter .addData(data.items as ArrayList<ParckingCouponBean>)
                    // A page shorter than the page size of 10 is taken as the last one. For
                    // example, 7 items ends loading with no more data, while exactly 10 leaves
                    // load-more enabled for page pageNum + 1.
                    if (data.items.isEmpty()||data.items.size<10){
                        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMoreWithNoMoreData()//设置没有更多数据
                    }else {
                        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                    }
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    // The page that failed is asked for again by the next load-more.
                    pageNum--
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore(false)
                }
            })
    }
    private fun initRecycler() {

        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(mActivity)
            adapter = mAdapter
        }
        //添加空布局
        val emptyView=layoutInflater.inflate(R.layout.item_list_favorite_empty,null)
        // The adapter shows this view whenever its data list is empty, including after a refresh
        // that returns no items.
        emptyView.findViewById<TextView>(R.id.empty_tips_tv).text="暂无数据"
        mAdapter.setEmptyView(emptyView)
        //实现上下拉刷新控件（实现刷新，加载更多的方法）
        findViewById<SmartRefreshLayout>(R.id. smartRefreshLayout).setDisableContentWhenRefresh(false)//刷新时允许操作列表内容
         findViewById<SmartRefreshLayout>(R.id. smartRefreshLayout).autoRefresh() //自动触发一次刷新

        // One listener handles both directions: pull-down calls refreshDatas and pull-up calls
        // loadMore. This is what keeps pageNum moving in step with the list.
        findViewById<SmartRefreshLayout>(R.id. smartRefreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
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

    override fun addListener() {
    }
}
