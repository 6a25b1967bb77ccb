/*
 * Lets the user search car parks by keyword, with results in a list backed by mList. Once the
 * screen is set up, a one-shot AMap location request stores the device position. The IME search
 * action then sends the trimmed keyword and that position, if there is one, to
 * PartPresenter.search. The view adapter refills mList in place and refreshes PartAdapter, and
 * tapping a row opens MapActivity with the chosen park.
 */
package com.norlenor.carservice.ui.home

import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.norlenor.carservice.R
import com.norlenor.carservice.adapter.PartAdapter
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.ben.PartListBean
import com.norlenor.carservice.inner.IOnItemClick
import com.norlenor.carservice.presenter.PartPresenter
import com.norlenor.carservice.ui.map.MapActivity
import com.norlenor.carservice.util.ColorUtil
import com.norlenor.carservice.viewadapter.PartViewAdapter

/**
 * 车场搜索: a keyword search over car parks. A result opens the map on that park.
 */
class HomeSearchActivity : BaseActivity<PartPresenter, BaseModel>(), IOnItemClick<PartListBean> {
    /**
     * This list object is handed to PartAdapter and refilled in place. It is never replaced, so
     * the adapter keeps seeing the current results.
     */
    private var mList = ArrayList<PartListBean>()
    private var adapter: PartAdapter? = null
    /** The device position of one fix, as Home and the map take it; null without a fix. */
    private var position: AMapLocation? = null

    /**
     * Each override calls the PartViewAdapter super first, then updates this screen.
     */
    private val viewadapter = object : PartViewAdapter() {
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

        override fun searchSucc(list: MutableList<PartListBean>?) {
            super.searchSucc(list)
            mList.clear()
            // A null or empty answer leaves the list cleared and shows a toast, so earlier results
            // do not stay on screen.
            if (list.isNullOrEmpty()) {
                shortToast("未找到相关车场")
            } else {
                mList.addAll(list)
            }
            // Runs on both paths, so the cleared list is redrawn even when nothing was found.
            adapter?.notifyDataSetChanged()
        }
    }

    override fun bindViewAndModel() {
        mPresenter.bindModeAndView(mModel, viewadapter)
    }

    override fun addListener() {
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener { finish() }
        findViewById<EditText>(R.id.etSearch).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val keyword = findViewById<EditText>(R.id.etSearch).text.toString().trim()
                // An empty keyword does not search.
                if (!TextUtils.isEmpty(keyword)) {
                    saveEditTextAndCloseIMM()
                    // If the fix has not arrived or failed, both coordinates are null and the
                    // search is sent without a position.
                    mPresenter.search(keyword, position?.latitude, position?.longitude)
                }
            }
            // Returns true for every editor action, including ones other than search, so all of
            // them are consumed here.
            true
        }
    }

    override fun initEveryOne() {
        setImmersiveStatusBar(false, ColorUtil.getInstance().getColor(R.color.color_218ff0))
        // The layout is shared with the city search, so the hint is set here.
        findViewById<EditText>(R.id.etSearch).hint = "搜索停车场"
        findViewById<ConstraintLayout>(R.id.clHistory).visibility = View.GONE
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(this)
        // Built before being set on the RecyclerView, and it shares mList with the view adapter.
        adapter = PartAdapter(mList, this)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        // isOnceLocation makes this a single fix per screen, with no updates as the device moves.
        AMapLocationClient(applicationContext).apply {
            // Only errorCode 0 counts as a fix. A failed fix leaves position null, so searches go
            // out without coordinates.
            setLocationListener { fix -> if (fix?.errorCode == 0) position = fix }
            setLocationOption(AMapLocationClientOption().apply { isOnceLocation = true })
            startLocation()
        }
    }

    /**
     * The position parameter shadows the field, and the tapped park goes to MapActivity under the
     * "bean" extra.
     */
    override fun onItemClick(position: Int, type: Int, t: PartListBean?) {
        starActivity(MapActivity::class.java, "bean", t)
    }

    override fun getLayoutId(): Int = R.layout.activity_home_search
}
