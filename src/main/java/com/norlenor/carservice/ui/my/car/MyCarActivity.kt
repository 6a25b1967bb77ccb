/*
 * Lists the user's cars in a RecyclerView through MyCarAdapter, with a header, a footer holding an
 * add button and an empty-state layout. The list loads once when the screen is set up. It loads
 * again whenever an EventAddCar arrives on the main thread, so a car certified on CarCheckActivity
 * shows up here. The footer's add button opens AddCarActivity.
 */
package com.norlenor.carservice.ui.my.car

import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.http.callback.BusinessCallback
import com.norlenor.carservice.http.model.HttpListData
import com.norlenor.carservice.presenter.EmptyPresenter
import com.norlenor.carservice.ui.home.AddCarActivity
import com.norlenor.carservice.ui.my.adapter.MyCarAdapter
import com.norlenor.carservice.ui.my.api.GetCarListApi
import com.norlenor.carservice.ui.my.event.EventAddCar
import com.norlenor.carservice.ui.my.model.CarBean
import com.hjq.http.EasyHttp
import com.jakewharton.rxbinding4.view.clicks

import okhttp3.Call

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import android.view.View

class MyCarActivity : BaseActivity<EmptyPresenter, BaseModel>() {
    /**
     * Starts with an empty list; each successful load swaps the data in through setNewData.
     */
    var myCarAdapter = MyCarAdapter(ArrayList<CarBean>())

    override fun getLayoutId(): Int {
        return R.layout.activity_my_car
    }

    override fun bindViewAndModel() {
    }

    override fun initEveryOne() {
        setDefaultBar()
        initRecycler()

    }

    override fun addListener() {
        findViewById<ImageView>(R.id.back_iv).clicks()
            .subscribe { finish() }
    }

    private fun initRecycler() {
        findViewById<RecyclerView>(R.id.recyclerview).apply {
            layoutManager = LinearLayoutManager(this@MyCarActivity)
            adapter = myCarAdapter
        }
        myCarAdapter.setEmptyView(R.layout.item_list_car_empty)
        var footerView = layoutInflater.inflate(R.layout.item_list_car_foot,null)
        var headerView = layoutInflater.inflate(R.layout.item_list_car_header,null)

        footerView.findViewById<View>(R.id.add_tv).clicks()
            .subscribe { starActivity(AddCarActivity::class.java) }

        // With these flags the footer stays visible over the empty view, so the add button can
        // still be reached when there are no cars, while the header is shown only once the list
        // has data.
        myCarAdapter.footerWithEmptyEnable = true
        myCarAdapter.headerWithEmptyEnable = false
        myCarAdapter.addFooterView(footerView)
        myCarAdapter.addHeaderView(headerView)
        // The first load runs only after the header, footer and empty view are attached, so the
        // first result is drawn with them in place.
        updateList()
    }

    private fun updateList() {
        EasyHttp.get(this)
            .api(GetCarListApi())
            .request(object :
                BusinessCallback<HttpListData<CarBean>>(this@MyCarActivity) {
                override fun onBusinessListSucceed(data: HttpListData<*>) {
                    super.onBusinessListSucceed(data)
                    // The loading indicator is dismissed only here, on a successful list response.
                    dismissload()
                    // The whole list is replaced on each load rather than appended to, so
                    // reloading after an event does not duplicate cars.
                    myCarAdapter.setNewData(data.items as ArrayList<CarBean>)
                }
            })
    }

    /**
     * Overridden with an empty body, so nothing runs here when a request ends.
     */
    override fun onEnd(call: Call?) {

    }

    /**
     * 刷新车辆列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventAddCar) {
        // The MAIN thread mode delivers the event on the UI thread, where the reload and its later
        // adapter update are expected to run.
        updateList()
    }
}
