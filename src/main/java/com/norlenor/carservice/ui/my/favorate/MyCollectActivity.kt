/*
 * Lists the user's saved car parks. Each resume starts a one-shot location request, and its
 * listener asks PartPresenter.getCollectList with the fix, or with null coordinates when locating
 * fails. The answer refills mList for CollectAdapter and toggles the empty label. Tapping a row
 * opens MapActivity on that park, and its clear button removes the park, after which the list is
 * fetched again with the last position.
 */
package com.norlenor.carservice.ui.my.favorate

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.norlenor.carservice.R
import com.norlenor.carservice.adapter.CollectAdapter
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.ben.CollectListBean
import com.norlenor.carservice.inner.IOnItemClick
import com.norlenor.carservice.presenter.PartPresenter
import com.norlenor.carservice.ui.ext.show
import com.norlenor.carservice.ui.map.MapActivity
import com.norlenor.carservice.viewadapter.PartViewAdapter
import com.jakewharton.rxbinding4.view.clicks

/**
 * 我的收藏：点击打开地图上的该停车场，清除即取消收藏
 */
class MyCollectActivity : BaseActivity<PartPresenter, BaseModel>(), IOnItemClick<CollectListBean> {
    private var mList = arrayListOf<CollectListBean>()
    /**
     * Created during field initialisation around mList, which is refilled in place and never
     * replaced.
     */
    private var adapter = CollectAdapter(mList, this)
    /** The device position of the last fix (null without one): the list is asked for with it. */
    private var position: AMapLocation? = null
    /**
     * Built on first use in onResume and then reused, so each later resume only starts another
     * one-shot request.
     */
    private val locationClient by lazy {
        AMapLocationClient(applicationContext).apply {
            setLocationListener { fix ->
                position = fix?.takeIf { it.errorCode == 0 }
                // The list request is made from the listener, so it waits for a fix or a failed
                // one. That gives one request per resume.
                mPresenter.getCollectList(position?.latitude, position?.longitude)
            }
            setLocationOption(AMapLocationClientOption().apply { isOnceLocation = true })
        }
    }

    /**
     * Unlike the other screens, these overrides skip the PartViewAdapter super calls.
     */
    private val viewadapter = object : PartViewAdapter() {
        override fun showLoading(content: String?) {
            changeLoad(content)
        }

        override fun dismissLoading() {
            dismissload()
        }

        override fun httpError(displayMessage: String?) {
            shortToast(displayMessage)
        }

        override fun getCollectListSucc(list: MutableList<CollectListBean>?) {
            mList.clear()
            list?.let { mList.addAll(it) }
            adapter.notifyDataSetChanged()
            // The empty label shows only when the refilled list has no items.
            findViewById<TextView>(R.id.empty_tv).show(mList.isEmpty())
        }

        override fun removeSucc() {
            shortToast("取消收藏")
            // Refetches with the stored position rather than locating again.
            mPresenter.getCollectList(position?.latitude, position?.longitude)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_my_collect

    override fun bindViewAndModel() {
        mPresenter.bindModeAndView(mModel, viewadapter)
    }

    override fun initEveryOne() {
        setDefaultBar()
        findViewById<RecyclerView>(R.id.recyclerview).apply {
            layoutManager = LinearLayoutManager(this@MyCollectActivity)
            adapter = this@MyCollectActivity.adapter
        }
    }

    override fun addListener() {
        findViewById<ImageView>(R.id.back_iv).clicks().subscribe { finish() }
    }

    /**
     * Reloaded on every resume, once the device is located, so a park removed on the map screen leaves the list.
     */
    override fun onResume() {
        super.onResume()
        // Each call yields one fix, because the option sets isOnceLocation.
        locationClient.startLocation()
    }

    override fun onItemClick(position: Int, type: Int, t: CollectListBean?) {
        // type is the id of the view tapped in the row.
        when (type) {
            R.id.clContent -> starActivity(MapActivity::class.java, "bean", t!!.park)
            R.id.tvClear -> mPresenter.removeCollect(t!!.park.parkId)
        }
    }
}
