/*
 * Loads the coupons on offer from OrderPresenter into a pull-to-refresh list and hands the tapped
 * coupon's code back to the calling screen as an activity result. Presenter results arrive through
 * the anonymous OrderViewAdapter, which drives the loading dialog, error toasts and list updates.
 * The first load starts in initEveryOne, and each later load starts with a pull on the refresh
 * layout.
 */
package com.norlenor.carservice.ui.home

import android.content.Intent
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.carservice.R
import com.norlenor.carservice.adapter.ChooseCouponAdapter
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.ben.ChooseCouponBean
import com.norlenor.carservice.presenter.OrderPresenter
import com.norlenor.carservice.viewadapter.OrderViewAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * describe：选择优惠券界面
 */
class ChooseCouponActivity :BaseActivity<OrderPresenter, BaseModel>(){
    /**
     * Backing list shared with ChooseCouponAdapter. It is cleared and refilled, never reassigned,
     * so the adapter keeps reading the same instance.
     */
    private var mList: ArrayList<ChooseCouponBean> = ArrayList()
   private val viewadapter= object : OrderViewAdapter(){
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
            shortToast(displayMessage)
        }

        // Swaps the whole list for the fetched coupons, and a null result leaves it empty. The
        // spinner must be stopped here, or a pull to refresh keeps spinning after the data has
        // arrived.
        override fun getOrderCouponList(list: MutableList<ChooseCouponBean>?) {
            super.getOrderCouponList(list)
            mList.clear()
            list?.let { mList.addAll(it) }
            findViewById<RecyclerView>(R.id.recyclerview).adapter?.notifyDataSetChanged()
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
        }


    }
    override fun bindViewAndModel() {
        // Links the presenter to the model and to viewadapter, so getOrderCouponList results come
        // back to the callback above.
        mPresenter.bindModeAndView(mModel, viewadapter)
    }

    override fun addListener() {
        findViewById<ConstraintLayout>(R.id.left_but_view).setOnClickListener {
            finish()
        }
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            mPresenter.getOrderCouponList()
        }
        // Only refresh is offered, because each request replaces the full list.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(false)
        var view=findViewById<RecyclerView>(R.id.recyclerview)
        view.layoutManager=LinearLayoutManager(this)
        // A chosen coupon's code goes back to the bill, which asks for the fee with it.
        view.adapter=ChooseCouponAdapter(mList) { _, _, bean ->
            setResult(RESULT_OK, Intent().putExtra("couponCode", bean.couponCode))
            finish()
        }
    }

    override fun initEveryOne() {
        setDefaultBar()
        val view=findViewById<TextView>(R.id.title_name_view)
        view.text="选择优惠券"
        mPresenter.getOrderCouponList()
    }

    override fun getLayoutId(): Int =R.layout.activity_just_list

}
