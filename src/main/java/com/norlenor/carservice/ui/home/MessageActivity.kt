/*
 * Shows the user's messages in one pull-to-refresh list. The screen auto-refreshes on open, and
 * every refresh asks MessagePresenter.getMessageList for the whole list. The answer replaces mList
 * in place, and each item is flagged to show a date label when its day differs from the item
 * before it. The empty-state view appears when no messages come back.
 */
package com.norlenor.carservice.ui.home

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.carservice.R
import com.norlenor.carservice.adapter.MessageAdapter
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.ben.MessageListBean
import com.norlenor.carservice.inner.IOnItemClick
import com.norlenor.carservice.presenter.MessagePresenter
import com.norlenor.carservice.viewadapter.MessageViewAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

/**
 * 我的消息
 */
class MessageActivity : BaseActivity<MessagePresenter, BaseModel>(), IOnItemClick<MessageListBean> {
    /**
     * Shared with MessageAdapter and refilled in place, so the adapter always sees the current
     * list.
     */
    private var mList = ArrayList<MessageListBean>()
    private var adapter: MessageAdapter? = null

    private val viewadapter = object : MessageViewAdapter() {
        override fun showLoading(content: String?) {
            super.showLoading(content)
            changeLoad(content)
        }

        // The presenter dismisses on success and on error, so the refresh header ends on both.
        override fun dismissLoading() {
            super.dismissLoading()
            dismissload()
            // Ending the refresh here rather than in getMessageListSucc means a failed request
            // also stops the spinner.
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
        }

        override fun httpError(displayMessage: String?) {
            super.httpError(displayMessage)
            shortToast(displayMessage)
        }

        override fun getMessageListSucc(list: MutableList<MessageListBean>?) {
            super.getMessageListSucc(list)
            mList.clear()
            // A null list leaves mList empty, and the empty-state view below then shows.
            list?.let { mList.addAll(it) }
            // The date label shows on the first message of each day; createTime starts with
            // "yyyy-MM-dd".
            for (i in mList.indices) {
                // A string shorter than 10 characters is compared whole. For example, with
                // messages on day A, day A and day B, the flags come out true, false, true.
                mList[i].showDate = i == 0 || mList[i].createTime.take(10) != mList[i - 1].createTime.take(10)
            }
            adapter?.notifyDataSetChanged()
            // Decided after the refill, so it matches what the adapter now shows.
            findViewById<ConstraintLayout>(R.id.clNoData).visibility = if (mList.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    override fun bindViewAndModel() {
        mPresenter.bindModeAndView(mModel, viewadapter)
    }

    override fun addListener() {
        findViewById<ConstraintLayout>(R.id.left_but_view).setOnClickListener { finish() }
    }

    override fun initEveryOne() {
        setDefaultBar()
        findViewById<TextView>(R.id.title_name_view).text = "我的消息"
        findViewById<TextView>(R.id.tvNoData).text = "暂无消息"
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(this)
        // Built with mList, the same list the view adapter refills.
        adapter = MessageAdapter(this, mList, this)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        // The whole list comes in one answer, so there is no load-more.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(false)
        // Every pull reloads the whole list, and the result replaces what is shown.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPresenter.getMessageList()
            }
        })
        // Triggers the refresh listener, so the first load goes through the same path as a pull.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
    }

    // A message has no screen of its own; tapping a row does nothing.
    override fun onItemClick(position: Int, type: Int, t: MessageListBean?) {
    }

    override fun getLayoutId(): Int = R.layout.activity_just_list
}
