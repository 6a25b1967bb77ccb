/*
 * Builds the service tab from four presenter calls whose results come back through viewadapter.
 * Service items fill a four-column grid, cars fill a ViewPager, reward types become TextViews
 * added at runtime, and rewards fill a vertical list. Each success callback clears its backing
 * list, refills it and then notifies. This works because the adapters were built over those same
 * list objects. Cars are fetched only for a logged-in user and again after login or a car binding.
 * The service list is fetched again when the city is reported.
 */
package com.norlenor.carservice.ui.service

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.facebook.drawee.view.SimpleDraweeView
import com.norlenor.carservice.MyApplication
import com.norlenor.carservice.R
import com.norlenor.carservice.adapter.CarPagerAdapter
import com.norlenor.carservice.adapter.RewordListAdapter
import com.norlenor.carservice.base.BaseFragment
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.ben.RewordListBean
import com.norlenor.carservice.ben.ServiceCarListBean
import com.norlenor.carservice.ben.ServiceListBean
import com.norlenor.carservice.inner.IOnItemClick
import com.norlenor.carservice.presenter.ServicePresenter
import com.norlenor.carservice.ui.my.car.CarCheckActivity
import com.norlenor.carservice.ui.my.car.MyCarActivity
import com.norlenor.carservice.ui.my.event.EventLogin
import com.norlenor.carservice.util.ColorUtil
import com.norlenor.carservice.util.DisplayUtil
import com.norlenor.carservice.util.FunUtils
import com.norlenor.carservice.util.ImagePipelineConfigUtils
import com.norlenor.carservice.viewadapter.ServiceViewAdapter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 服务：本市的服务、我的车辆（违章、罚款、距年检天数）、权益类型与权益列表
 */
class ServiceFragment : BaseFragment<ServicePresenter, BaseModel>() {
    /**
     * The three lists are given to their adapters once and never replaced, so they must be changed
     * in place, as the success callbacks do.
     */
    private var serviceList = ArrayList<ServiceListBean>()
    private var carList = ArrayList<ServiceCarListBean>()
    private var rewordList = ArrayList<RewordListBean>()
    /**
     * Created in initEveryOne, because it needs mActivity and a click handler. getCarListSucc uses
     * ?. on it.
     */
    private var carPagerAdapter: CarPagerAdapter? = null
    private var rewordAdapter = RewordListAdapter(rewordList, ServiceItemClick)
    private var serviceAdapter = ServiceAdapter(serviceList)

    /**
     * Presenter results arrive here. bindViewAndModel passes it to the presenter, so it must exist
     * before any request is made.
     */
    private val viewadapter = object : ServiceViewAdapter() {
        override fun showLoading(content: String?) {
            changeLoad(content)
        }

        override fun dismissLoading() {
            dismissload()
        }

        override fun httpError(displayMessage: String?) {
            shortToast(displayMessage)
        }

        override fun getServiceError(displayMessage: String?) {
            shortToast(displayMessage)
        }

        override fun getServiceListSucc(list: MutableList<ServiceListBean>?) {
            serviceList.clear()
            // A null result leaves the grid empty rather than keeping the old items.
            list?.let { serviceList.addAll(it) }
            serviceAdapter.notifyDataSetChanged()
        }

        override fun getCarListSucc(list: MutableList<ServiceCarListBean>?) {
            carList.clear()
            list?.let { carList.addAll(it) }
            carPagerAdapter?.notifyDataSetChanged()
        }

        override fun getRewordTypeSucc(list: MutableList<String>?) {
            // The row is rebuilt from scratch each time, so repeated results do not add duplicate
            // labels. Example: 12dp is 36px at 3x density, so each label gets 36px of horizontal
            // padding and 18px of vertical padding.
            val typeLayout = requireView().findViewById<LinearLayout>(R.id.llRewordType)
            typeLayout.removeAllViews()
            val padding = DisplayUtil.dip2px(mActivity, 12f)
            list?.forEach {
                val tv = TextView(mActivity)
                tv.text = it
                tv.setPadding(padding, padding / 2, padding, padding / 2)
                typeLayout.addView(tv)
            }
        }

        override fun getAllRewordListSucc(list: MutableList<RewordListBean>?) {
            rewordList.clear()
            list?.let { rewordList.addAll(it) }
            rewordAdapter.notifyDataSetChanged()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_service

    override fun bindViewAndModel() {
        mPresenter.bindModeAndView(mModel, viewadapter)
    }

    override fun initEveryOne() {
        super.initEveryOne()
        requireView().findViewById<RecyclerView>(R.id.recyclerviewService).apply {
            // Four items per row, so eight services make two rows.
            layoutManager = GridLayoutManager(mActivity, 4)
            adapter = serviceAdapter
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerviewReword).apply {
            layoutManager = LinearLayoutManager(mActivity)
            adapter = rewordAdapter
        }
        // Type 0 is the manage button, type 1 a car whose data is still missing.
        carPagerAdapter = CarPagerAdapter(mActivity, carList, object : IOnItemClick<ServiceCarListBean> {
            override fun onItemClick(position: Int, type: Int, bean: ServiceCarListBean?) {
                when (type) {
                    0 -> starNexActivty(MyCarActivity::class.java)
                    // Type 1 passes the car's plate to CarCheckActivity under the key "plate".
                    1 -> starNexActivty(CarCheckActivity::class.java, "plate", bean!!.car.plate)
                }
            }
        })
        requireView().findViewById<ViewPager>(R.id.viewpagerCar).adapter = carPagerAdapter

        // All four loads start together. Each callback fills only its own list, so they can finish
        // in any order.
        mPresenter.getServiceList(MyApplication.instances.curCity)
        getCarList()
        mPresenter.getRewordType()
        mPresenter.getAllRewordList()
    }

    /**
     * A guest has no cars, so nothing is asked for.
     */
    private fun getCarList() {
        // The login check is shared by the first load, the ACTION_BIND_CAR refetch and the
        // EventLogin refetch.
        if (FunUtils.isLogin()) {
            mPresenter.getServiceCarList()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Reapplies the white immersive status bar each time this fragment is shown again.
        if (!hidden) {
            setImmersiveStatusBar(true, ColorUtil.getInstance().getColor(R.color.white))
        }
    }

    /** AddCarActivity sends ACTION_BIND_CAR after a car is bound; Home sends ACTION_REPORT_CITY once the city is reported. */
    override fun filterActions(): Array<String>? {
        return arrayOf("ACTION_BIND_CAR", "ACTION_REPORT_CITY")
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        // A newly bound car refreshes only the car pager, and a reported city refreshes only the
        // service grid.
        if ("ACTION_BIND_CAR" == intent?.action) {
            getCarList()
        } else if ("ACTION_REPORT_CITY" == intent?.action) {
            mPresenter.getServiceList(MyApplication.instances.curCity)
        }
    }

    /**
     * After login the car list is fetched, because a guest start fetched none.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventLogin) {
        getCarList()
    }

    /**
     * Binds a fixed list reference that the fragment refills in place before calling
     * notifyDataSetChanged.
     */
    class ServiceAdapter(var list: ArrayList<ServiceListBean>) : RecyclerView.Adapter<ServiceAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_service, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.setView(list[position])
        }

        override fun getItemCount(): Int = list.size

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun setView(bean: ServiceListBean) {
                // Each icon is requested at a fixed 128 by 128 size, whatever the width of the
                // grid cell.
                ImagePipelineConfigUtils.setImgForWh(itemView.findViewById<SimpleDraweeView>(R.id.ivIcon), bean.icon, 128, 128)
                itemView.findViewById<TextView>(R.id.tvName).text = bean.name
            }
        }
    }
}
