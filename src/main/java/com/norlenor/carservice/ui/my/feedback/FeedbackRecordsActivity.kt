/*
 * Lists the feedback records returned by FeedbackRecordsApi and opens FeedbackDetailActivity for
 * the row that is tapped. myAdapter is created empty when the activity is constructed.
 * initRecycler attaches it to the list, gives it an empty-state view and a click listener, and
 * only then calls updateList. When that request succeeds, the adapter's whole data set is
 * replaced. A tap passes the record's id under the key "id", which the detail screen reads to load
 * that record.
 */
package com.norlenor.carservice.ui.my.feedback

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.http.callback.BusinessCallback
import com.norlenor.carservice.http.model.HttpListData
import com.norlenor.carservice.presenter.EmptyPresenter
import com.norlenor.carservice.ui.my.adapter.FeedbackRecordsAdapter
import com.norlenor.carservice.ui.my.api.FeedbackRecordsApi
import com.norlenor.carservice.ui.my.model.FeedbackBean
import com.hjq.http.EasyHttp
import com.jakewharton.rxbinding4.view.clicks

class FeedbackRecordsActivity : BaseActivity<EmptyPresenter, BaseModel>()  {



    /**
     * This one adapter is shared by initRecycler and the updateList callback, and it starts with
     * an empty list.
     */
    var myAdapter =  FeedbackRecordsAdapter(ArrayList<FeedbackBean>())

    override fun initEveryOne() {
        setDefaultBar()
        initRecycler()

    }

    private fun initRecycler(){
        var recycleView = findViewById<RecyclerView>(R.id.recyclerview)
        //创建布局管理
        recycleView.layoutManager = LinearLayoutManager(this)
        recycleView.adapter = myAdapter
        // The empty view is inflated without a parent and its tip text is set to a no-data
        // message, so the list shows it while the adapter holds no rows.
        val emptyView: View = layoutInflater.inflate(R.layout.item_list_favorite_empty, null)
        val emptyText:TextView = emptyView.findViewById(R.id.empty_tips_tv)
        emptyText.text="暂无数据"
        myAdapter.setEmptyView(emptyView)
        myAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // The record is read from the adapter's current data, so the position refers to
                // the list set by the latest response.
                starActivity(FeedbackDetailActivity::class.java,"id",(adapter.data[position] as FeedbackBean).id)
            }
        })
        // The request runs after the empty view and listener are set, so the response fills an
        // adapter that is already fully configured.
        updateList()
    }

    private fun updateList(){
        EasyHttp.get(this).api(FeedbackRecordsApi())
            .request(object : BusinessCallback<HttpListData<FeedbackBean>>(this) {
                override fun onBusinessListSucceed(data: HttpListData<*>) {
                    super.onBusinessListSucceed(data)
                    // setNewData replaces the list instead of appending to it; an empty result
                    // brings back the empty view.
                    myAdapter.setNewData(data.items as ArrayList<FeedbackBean>)
                }
            })
    }
    override fun bindViewAndModel() {
    }

    override fun getLayoutId(): Int= R.layout.activity_feedback_records

    override fun addListener() {
        // A tap on the back icon closes this screen.
        findViewById<ImageView>(R.id.back_iv).clicks().subscribe {
            finish()
        }
    }
}
