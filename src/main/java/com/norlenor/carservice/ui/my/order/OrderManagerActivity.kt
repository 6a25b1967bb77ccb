/*
 * Shows the user's parking orders as a paged list, filtered by a status chosen from labels in a
 * right-side drawer. Every list change goes through selecttedStatus: choosing a label stores it
 * and refreshes, and the pull-to-refresh and load-more callbacks read it again. refreshDatas
 * resets pageNum to 1 and replaces the adapter's data, while loadMore raises pageNum first and
 * appends the page that comes back. Tapping an order opens a payment screen or a detail screen,
 * depending on the order's state text.
 */
package com.norlenor.carservice.ui.my.order

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.ben.HomePartOrderBean
import com.norlenor.carservice.http.callback.BusinessCallback
import com.norlenor.carservice.http.model.HttpListData
import com.norlenor.carservice.presenter.EmptyPresenter
import com.norlenor.carservice.ui.home.PartPayActivity
import com.norlenor.carservice.ui.my.adapter.OrderAdapter
import com.norlenor.carservice.ui.my.api.ParckingOrderListApi
import com.norlenor.carservice.widget.LablesView
import com.hjq.http.EasyHttp
import com.hjq.http.EasyLog
import com.jakewharton.rxbinding4.view.clicks
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import io.reactivex.rxjava3.functions.Consumer

/**
 * Uses EmptyPresenter, so the network calls are made straight from this activity through EasyHttp.
 */
class OrderManagerActivity : BaseActivity<EmptyPresenter, BaseModel>(){

    /**
     * Used both as the page size sent to the server and as the end-of-data test: a page shorter
     * than this ends paging.
     */
    private val pageSize = 10

    /**
     * Page number of the last page asked for; refresh sets it to 1 and each load-more raises it
     * before sending.
     */
    private var pageNum = 1

    /**
     * Label text of the current filter, or empty for the first label, which sends no state at all.
     */
    private var selecttedStatus = ""

    var orderAdapter : OrderAdapter = OrderAdapter(ArrayList())

    override fun getLayoutId(): Int {
        return R.layout.activity_order_manager
    }


    override fun bindViewAndModel() {

    }

    /**
     * Each click stream is subscribed once here and never disposed in this class.
     */
    override fun addListener() {
        val backView = findViewById<ImageView>(R.id.back_iv)
        backView.clicks().subscribe(Consumer {
            finish()
        })
        val rightIconView = findViewById<ImageView>(R.id.right_icon)
        rightIconView.clicks().subscribe(Consumer {
            // The drawer icon toggles the drawer: it closes every drawer if the right one is open,
            // otherwise it opens the right one.
            if(findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(Gravity.RIGHT)){
                findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
            }else{
                findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.RIGHT)
            }
        })
        val closeView = findViewById<ImageView>(R.id.close_iv)
        closeView.clicks().subscribe(Consumer {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
        })

    }

    /**
     * initRecycler runs before initDrawerLayout, so the first autoRefresh uses the initial empty
     * status.
     */
    override fun initEveryOne() {
        setDefaultBar()
        initRecycler()
        initDrawerLayout()
    }


    private fun initDrawerLayout(){
        findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(object : DrawerLayout.DrawerListener{
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                // Moves the main page left in step with the drawer; for example, a 300 px drawer
                // at slideOffset 0.5 gives translationX of -150.
                val distance = drawerView.width
                val mainPage = findViewById<ConstraintLayout>(R.id.main_page);
                mainPage.translationX = distance * slideOffset * -1
            }

            override fun onDrawerOpened(drawerView: View) {

            }

            override fun onDrawerClosed(drawerView: View) {

            }

            override fun onDrawerStateChanged(newState: Int) {

            }

        })
        // These texts must match the keys in getOrderStatus and the state values checked in the
        // item click handler.
        var status = arrayListOf("全部","停车中","待缴费","已完成")
        val labelsView = findViewById<LablesView>(R.id.status_label);
        // The provider returns each string itself, so the label data passed to the change listener
        // is the label text.
        labelsView.setLabels(status){label, position, `object` ->  `object`}
        labelsView.setSelects(0);
        // Every change event stores the new filter and reloads from page 1; the first label
        // becomes an empty status, so no state is sent.
        labelsView.setOnLabelSelectChangeListener { label, data, isSelect, position ->
            var newStatus = data.toString()
            if(newStatus.equals("全部")){
                newStatus = ""
            }
            selecttedStatus = newStatus
            refreshDatas(newStatus)
        }
    }

    /**
     * Sets up the list, its empty view, and pull-to-refresh and load-more, then routes item taps.
     */
    private fun initRecycler(){
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = orderAdapter

        // 添加一个空布局
        val emptyView = layoutInflater.inflate(R.layout.item_list_favorite_empty, null)
        val emptyTipTV = emptyView.findViewById<TextView>(R.id.empty_tips_tv)
        emptyTipTV.text = "暂无订单"
        orderAdapter.setEmptyView(emptyView)
        // Keeps the list usable while a refresh is running.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setDisableContentWhenRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Both callbacks read selecttedStatus when they fire, so they always use the
                // filter chosen last.
                refreshDatas(selecttedStatus)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMore(selecttedStatus)
            }
        })

        // Orders whose state is one of the first two filter texts open PartPayActivity under the
        // key "bean"; every other state opens OrderDetailActivity under "orderBean".
        orderAdapter.setOnItemClickListener { adapter, view, position ->
            var bean = (adapter.data[position] as HomePartOrderBean)

            when(bean.state){
                "停车中"->{
                    starActivity(PartPayActivity::class.java,"bean",bean)
                }
                "待缴费"->{
                    starActivity(PartPayActivity::class.java,"bean",bean)
                }
                else->{
                    starActivity(OrderDetailActivity::class.java,"orderBean",bean)
                }
            }
        }
    }

    /**
     * Reloads the first page for the given status and replaces the list; finishRefresh is called
     * only when the request succeeds.
     */
    private fun refreshDatas(status:String){
        pageNum = 1
        // An empty status sends no state parameter; any other status is turned into a number by
        // getOrderStatus.
        if(status.isEmpty()){
            EasyHttp.get(this)
                .api(ParckingOrderListApi().setPageSize("$pageSize").setPageNum(pageNum.toString()))
                .request(object : BusinessCallback<HttpListData<HomePartOrderBean>>(this) {
                    override fun onBusinessListSucceed(data: HttpListData<*>) {
                        super.onBusinessListSucceed(data)
                        EasyLog.json(data.toString())
                        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                        // The old list is cleared before the new page is set, so results from the
                        // previous filter do not stay on screen.
                        orderAdapter.list.clear()
                        orderAdapter.setNewData(data.items as MutableList<HomePartOrderBean>)
                    }
                })
        }else{
            EasyHttp.get(this)
                .api(ParckingOrderListApi().setPageSize("$pageSize").setPageNum(pageNum.toString()).setState(getOrderStatus(status)))
                .request(object : BusinessCallback<HttpListData<HomePartOrderBean>>(this) {
                    override fun onBusinessListSucceed(data: HttpListData<*>) {
                        super.onBusinessListSucceed(data)
                        EasyLog.json(data.toString())
                        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                        orderAdapter.list.clear()
                        orderAdapter.setNewData(data.items as MutableList<HomePartOrderBean>)
                    }
                })
        }

    }

    /**
     * Maps a label text to the server's state code: 1, 2 or 3 for the last three labels, and 0 for
     * the first label or any unknown text.
     */
    private fun getOrderStatus(status:String):Int{
        var state = 0
        when(status){
            "停车中"->{
                state = 1
            }
            "待缴费"->{
                state = 2
            }
            "已完成"->{
                state = 3
            }
            "全部"->{
                state = 0
            }
        }
        return state
    }

    /**
     * pageNum is raised before the request, so a success leaves it at the page just loaded; for
     * example, 1 becomes 2 and page 2 is requested.
     */
    private fun loadMore(status: String){
        // 加载更多
        pageNum++
        if(status.isEmpty()){
            EasyHttp.get(this)
                .api(ParckingOrderListApi().setPageSize("$pageSize").setPageNum(pageNum.toString()))
                .request(object : BusinessCallback<HttpListData<HomePartOrderBean>>(this) {
                    // The status captured when the request was sent is compared with the current
                    // filter before any items are added.
                    override fun onBusinessListSucceed(data: HttpListData<*>) {
                        super.onBusinessListSucceed(data)
                        EasyLog.json(data.toString())
                        // A page of a filter that was left meanwhile is dropped.
                        if (status != selecttedStatus) {
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                            return
                        }
                        orderAdapter.addData(data.items as MutableList<HomePartOrderBean>)
                        // A full page keeps load-more open; for example, 7 items against a
                        // pageSize of 10 mark the end of the data.
                        if(data.items.isEmpty() || data.items.size < pageSize){
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMoreWithNoMoreData()
                        }else{
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                        }
                    }

                    // pageNum is stepped back only while the same filter is active, because a
                    // refresh for another filter has already reset it to 1; for example, a failed
                    // page 3 puts it back to 2, so page 3 is asked for again.
                    override fun onFail(e: Exception?) {
                        super.onFail(e)
                        // The page that failed is asked for again by the next load-more of this filter.
                        if (status == selecttedStatus) pageNum--
                        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore(false)
                    }
                })
        }else{
            // Same flow as the unfiltered branch, but the state code from getOrderStatus is added
            // to the request.
            EasyHttp.get(this)
                .api(ParckingOrderListApi().setPageSize("$pageSize").setPageNum(pageNum.toString()).setState(getOrderStatus(status)))
                .request(object : BusinessCallback<HttpListData<HomePartOrderBean>>(this) {
                    override fun onBusinessListSucceed(data: HttpListData<*>) {
                        super.onBusinessListSucceed(data)
                        EasyLog.json(data.toString())
                        // Pages for a filter the user has since left are dropped; only the
                        // load-more spinner is stopped.
                        if (status != selecttedStatus) {
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                            return
                        }
                        orderAdapter.addData(data.items as MutableList<HomePartOrderBean>)
                        if(data.items.isEmpty() || data.items.size < pageSize){
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMoreWithNoMoreData()
                        }else{
                            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                        }
                    }

                    // Steps pageNum back only while the same filter is active, then ends the
                    // load-more as failed.
                    override fun onFail(e: Exception?) {
                        super.onFail(e)
                        // The page that failed is asked for again by the next load-more of this filter.
                        if (status == selecttedStatus) pageNum--
                        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore(false)
                    }
                })
        }

    }

}
