/*
 * Lists monthly cards page by page and opens a payment screen for a tapped card. Pull-to-refresh
 * and load-more set the shared clean flag and mPageNum, then loadData asks MonthCardPresenter for
 * that page. The presenter answers through viewadapter, whose getMonthCardSucc either replaces or
 * extends mList and shows the empty view when the list ends up empty. onResume triggers an
 * automatic refresh, so the list reloads from page 1 whenever the screen comes back to the front.
 */
package com.norlenor.carservice.ui.my.monthly_card

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.carservice.R
import com.norlenor.carservice.adapter.MonthCardAdapter
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.ben.MonthCardListBean
import com.norlenor.carservice.inner.IOnItemClick
import com.norlenor.carservice.presenter.MonthCardPresenter
import com.norlenor.carservice.ui.home.AddCarActivity
import com.norlenor.carservice.util.DisplayUtil
import com.norlenor.carservice.viewadapter.MonthCardViewAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import java.util.HashMap

class MyMonthCardActivity : BaseActivity<MonthCardPresenter, BaseModel>(), View.OnClickListener,
    IOnItemClick<MonthCardListBean> {
    /**
     * Nullable because it is only built in addListener; viewadapter reaches it through adapter?.
     */
    private var adapter: MonthCardAdapter? = null
    /**
     * The list handed to MonthCardAdapter; getMonthCardSucc changes it in place and then notifies
     * the adapter.
     */
    private var mList = arrayListOf<MonthCardListBean>()
    // true: the next result replaces the list (refresh); false: it is appended (load more)
    private var clean = true;
    override fun getLayoutId(): Int {
        return R.layout.activity_just_list
    }

    override fun bindViewAndModel() {
        // Connects the presenter to viewadapter, so every request result and error arrives in the
        // callbacks below.
        mPresenter.bindModeAndView(mModel, viewadapter)
    }

    override fun addListener() {
        findViewById<ConstraintLayout>(R.id.left_but_view).setOnClickListener(this)

        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshLoadMoreListener(
            object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    clean = true
                    // A refresh always restarts at page 1, however far load-more had gone.
                    mPageNum = 1;
                    loadData()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    clean = false
                    // Example: with pages 1 and 2 shown, load-more asks for page 3; if that fails,
                    // httpError sets mPageNum back to 2.
                    mPageNum++;
                    loadData()
                }
            }
        )
        val recyclerview = findViewById<RecyclerView>(R.id.recyclerview)
        recyclerview.layoutManager = LinearLayoutManager(this)
        adapter = MonthCardAdapter(this, mList, this)
        recyclerview.adapter = adapter

        // The header action button is hidden unless shown here; it opens AddCarActivity through
        // onClick.
        val tvOper = findViewById<TextView>(R.id.tvOper)
        tvOper.visibility = View.VISIBLE
        tvOper.text = "添加月卡车辆"
        tvOper.setCompoundDrawablesRelativeWithIntrinsicBounds(
            ContextCompat.getDrawable(this, R.mipmap.ic_add_car),
            null, null, null
        )
        tvOper.compoundDrawablePadding = DisplayUtil.dip2px(this, 6f)
        tvOper.setOnClickListener(this)
        findViewById<ImageView>(R.id.ivNoData).setImageResource(R.mipmap.ic_no_month_card)
        findViewById<TextView>(R.id.tvNoData).text = "暂无月卡";
    }

    override fun onResume() {
        super.onResume()
        // autoRefresh fires onRefresh above, so returning from AddCarActivity or
        // PayMonthCardActivity reloads page 1 and replaces the list.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh();
    }

    /**
     * Sends the page number and page size as strings. The current clean value tells the presenter
     * whether this is a refresh or a load-more, and the refresh layout is passed along with the
     * request.
     */
    private fun loadData() {
        val map = HashMap<String, String>()
        map.put("pageNo",mPageNum.toString())
        map.put("pageSize",page_size.toString())
        mPresenter.getMonthCardList(map, clean,findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout))
    }



    override fun initEveryOne() {
        setDefaultBar()
        findViewById<TextView>(R.id.title_name_view).text = "月卡"
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.left_but_view -> {
                finish()
            }

            R.id.tvOper -> {
                starActivity(AddCarActivity::class.java)
            }
        }
    }

    /**
     * Created when the activity is constructed, so the object already exists when bindViewAndModel
     * hands it to the presenter.
     */
    private val viewadapter = object : MonthCardViewAdapter() {
        override fun showLoading(content: String?) {
            super.showLoading(content)
            changeLoad(content)
        }

        override fun dismissLoading() {
            super.dismissLoading()
            dismissload()
        }

        override fun httpError(displayMessage: String?) {
            super.httpError(displayMessage)
            // A failed load-more asks for the same page the next time.
            if (!clean) mPageNum--
            shortToast(displayMessage)
        }

        // If records is null or empty, a refresh leaves the list empty and the no-data view shows,
        // while a load-more leaves the list unchanged.
        override fun getMonthCardSucc(records: MutableList<MonthCardListBean>?) {
            super.getMonthCardSucc(records)
            if (clean) {
                mList.clear()
            }
            if (records != null && !records.isEmpty()) {
                mList.addAll(records)
            }
            adapter?.notifyDataSetChanged();
            // The empty view depends on the whole list, not on this page alone.
            findViewById<ConstraintLayout>(R.id.clNoData).visibility = if (mList.size != 0) View.GONE else View.VISIBLE
        }
    }

    override fun onItemClick(position: Int, type: Int, t: MonthCardListBean) {

        // Passes the tapped card to the payment screen under the extra key "bean".
        starActivity(PayMonthCardActivity::class.java,"bean",t);
    }
}
