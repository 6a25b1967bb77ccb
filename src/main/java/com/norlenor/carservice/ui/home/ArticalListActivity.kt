/*
 * Shows a paged list of industry articles with pull-to-refresh and load-more. Refresh and
 * load-more set `page` and `clean`, then `loadData` sends the page request to the presenter.
 * Results come back through the `HomeViewAdapter` callbacks, which replace or extend `mList` and
 * notify the adapter. `initEveryOne` builds the adapter over `mList` and calls `autoRefresh` to
 * start the first load. Tapping an item requests its detail and opens `ViewDocActivity` with the
 * article URL.
 */
package com.norlenor.carservice.ui.home

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.carservice.R
import com.norlenor.carservice.adapter.ArticleAdapter
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.ben.ArticleListBean
import com.norlenor.carservice.inner.IOnItemClick
import com.norlenor.carservice.presenter.HomePresenter
import com.norlenor.carservice.ui.common.ViewDocActivity
import com.norlenor.carservice.viewadapter.HomeViewAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

/**
 * 行业资讯列表页面
 */
class ArticalListActivity : BaseActivity<HomePresenter,BaseModel>(), View.OnClickListener,
    IOnItemClick<ArticleListBean> {
    /**
     * The adapter holds this same list instance, so results are cleared and added in place rather
     * than assigned as a new list.
     */
    private var mList = ArrayList<ArticleListBean>()
    private var adapter:ArticleAdapter?=null
    private var page = 1
    private var pageSize = page_size
    /**
     * True means the next result replaces the list (refresh); false means it is appended
     * (load-more).
     */
    private var clean = true

    private val viewAdapter = object : HomeViewAdapter() {
        override fun showLoading(content: String?) {
            super.showLoading(content)
            changeLoad(content)
        }

        override fun dismissLoading() {
            super.dismissLoading()
            dismissload()
        }
        override fun getArticalListSucc(records: MutableList<ArticleListBean>?) {
            super.getArticalListSucc(records)
            // Only the refresh path finishes the refresh indicator and clears old rows.
            if(clean){
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                mList.clear()
            }
            // A null or empty result appends nothing; after a refresh the list was already
            // cleared, so the list then shows empty.
            if(records != null && records.isNotEmpty()){
                mList.addAll(records)
            }
            adapter?.notifyDataSetChanged()
        }

        override fun httpError(msg: String?) {
            super.httpError(msg)
            // A failed load-more asks for the same page the next time.
            if (!clean) page--
            shortToast(msg)
        }


    }

    override fun bindViewAndModel() {
        mPresenter.bindModeAndView(mModel,viewAdapter)
    }

    override fun addListener() {
        findViewById<ConstraintLayout>(R.id.left_but_view).setOnClickListener(this)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onRefresh(refreshlayout: RefreshLayout) {
                //刷新
                clean = true
                page = 1
                loadData()
            }

            override fun onLoadMore(refreshlayout: RefreshLayout) {
                clean = false
                // After pages 1 and 2 have loaded, load-more asks for page 3; if it fails,
                // `httpError` steps back to 2, so the next load-more asks for 3 again.
                page ++
                loadData()
            }

        })
    }

    private fun loadData() {
        val map = HashMap<String,String>()
        // Both paging values are sent to the server as strings.
        map["pageNo"] = page.toString()
        map["pageSize"] = pageSize.toString()
        mPresenter.getArticalList(map,clean,findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout))
    }

    override fun initEveryOne() {
        setDefaultBar()
        findViewById<TextView>(R.id.title_name_view).text = "行业资讯"
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(this)
       adapter = ArticleAdapter(this,mList,this)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
    }

    override fun onClick(v: View?) {
        finish()
    }

    override fun onItemClick(position: Int, type: Int, t: ArticleListBean?) {
        // Safe calls pass a null id and URL when `t` is null.
        mPresenter.getArticalDetail(t?.id)
        starActivity(ViewDocActivity::class.java,"title","资讯详情","url",t?.articleUrl)
    }

    override fun getLayoutId(): Int = R.layout.activity_just_list

}
