/*
 * Shows a map of parking lots around the user, with a list panel of lots and a detail panel for
 * one selected lot. After location permission is granted, initMap turns on periodic location
 * fixes. Each fix reverse-geocodes the position, sets isSameCity and reloads nearby lots. The
 * results come back through viewadapter, which fills mList, redraws markers and keeps the list
 * adapter in step. Tapping a list row, a marker or a nearby-lot row sets curPart, redraws the
 * markers and requests that lot's detail. When the detail arrives it fills the panel and asks for
 * lots near the selected one. The flags isToggle, isToggleDetail, isAnimator and isBackToSimple
 * are shared by the click, scroll, overscroll and keyboard handlers. They decide which expand or
 * collapse animation may run.
 */
package com.norlenor.carservice.ui.map

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.pm.PackageManager
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Html.FROM_HTML_MODE_LEGACY
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_INCLUSIVE_INCLUSIVE
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.Poi
import com.amap.api.navi.AmapNaviPage
import com.amap.api.navi.AmapNaviParams
import com.amap.api.navi.AmapNaviType
import com.amap.api.navi.AmapPageType
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.norlenor.carservice.MyApplication
import com.norlenor.carservice.R
import com.norlenor.carservice.adapter.BetchAdapter
import com.norlenor.carservice.adapter.NearPartAdapter
import com.norlenor.carservice.adapter.PartAdapter
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.ben.BerthListBean
import com.norlenor.carservice.ben.PartDetailBean
import com.norlenor.carservice.ben.PartListBean
import com.norlenor.carservice.inner.IOnItemClick
import com.norlenor.carservice.presenter.PartPresenter
import com.norlenor.carservice.ui.ext.show
import com.norlenor.carservice.util.AndroidWokrBackground
import com.norlenor.carservice.util.ColorUtil
import com.norlenor.carservice.util.DisplayUtil
import com.norlenor.carservice.util.GildeUtil
import com.norlenor.carservice.util.SpannerableTextUtil
import com.norlenor.carservice.viewadapter.PartViewAdapter
import com.norlenor.carservice.widget.MyNestOverScrollView
import kotlinx.android.synthetic.main.activity_map.*
import kotlin.math.abs

class MapActivity: BaseActivity<PartPresenter,BaseModel>(),View.OnClickListener,IOnItemClick<PartListBean>, AndroidWokrBackground.KeyBoradHiddenListener, MyNestOverScrollView.OnOverScrollListener {
    /**
     * 地图初始化后获取的地图对象
     */
    private var aMap: AMap? = null
    /**
     * 控制整个列表的显示隐藏
     */
    private var isToggle = false
    /**
     * 车场列表数据
     */
    private var mList = ArrayList<PartListBean>()
    /**
     * 可选车场列表适配器
     */
    private var adapter:PartAdapter?=null
    /**
     * 车位列表数据
     */
    private var betchList = ArrayList<BerthListBean>()
    /**
     * 车位列表适配器
     */
    private var betchAdapter:BetchAdapter?=null
    /**
     * 附近车场数据
     */
    private var nearList = ArrayList<PartListBean>()
    /**
     * 附近车场适配器
     */
    private var nearAdapter:NearPartAdapter?=null
    /**
     * 显示车场详情（简要或者详情）
     */
    private var showPart = false
    /**
     * 详情高度是否处于动画
     */
    private var isAnimator = false
    /**
     * True while the detail panel is expanded to its tall form, false in its short summary form.
     * Callers flip it before calling doAlphaAnimation and doHeightAnimaton, and both read it to
     * pick their direction.
     */
    private var isToggleDetail = false
    /**
     * 当前定位城市与app选择城市是否同城
     */
    private var isSameCity = true
    /**
     * Set only during a collapsing alpha animation. It stops the scroll listener from expanding
     * the panel again while it is still fading back.
     */
    private var isBackToSimple = false
    /**
     * 当前展示的车场信息
     */
    private var curPart: PartListBean?=null
    /**
     * curLat curLng 如果定位城市与app选择城市同城，则为当前定位经纬度；否则为查询到的第一个车场经纬度
     */
    private var curLat = 0.0
    /**
     * Together with curLat, this is the point ivClose returns the camera to after a lot is
     * deselected.
     */
    private var curLng = 0.0
    /**
     * locLat locLng定位经纬度
     */
    private var locLat: Double = 0.0
    /**
     * Updated on every location fix. Nearby, detail and refresh requests send it, and the
     * my-location button centers on it.
     */
    private var locLng: Double = 0.0
    /**
     * Cleared by the first non-empty nearby result. Only that result sets curLat/curLng and opens
     * a lot passed in the intent; later reloads from new location fixes only refresh the list and
     * markers.
     */
    private var firstLoc: Boolean = true

    /**
     * Markers currently drawn on the map. addPartMarker removes all of them before drawing, so
     * markers never pile up across reloads.
     */
    private var marks = ArrayList<Marker>()

    override fun getLayoutId(): Int {
        return R.layout.activity_map
    }

    /**
     * Connects the presenter to the model and to viewadapter, so request results reach the
     * viewadapter overrides below.
     */
    override fun bindViewAndModel() {
        mPresenter.bindModeAndView(mModel, viewadapter)
    }

    /**
     * Registers this activity as the click listener for every clickable view; onClick tells them
     * apart by id.
     */
    override fun addListener() {
        ivLeft.setOnClickListener(this)
        clList.setOnClickListener(this)
        ivClose.setOnClickListener(this)
        clPartDetail.setOnClickListener(this)
        clDetailSimple.setOnClickListener(this)
        tvDistanceSimple.setOnClickListener(this)
        tvAddress1.setOnClickListener(this)
        tvPartStateSimple.setOnClickListener(this)
        layoutB.setOnClickListener(this)
        ivDown.setOnClickListener(this)
        ivLayer.setOnClickListener(this)
        ivRoad.setOnClickListener(this)
        ivMyLoc.setOnClickListener(this)
        tvGo.setOnClickListener(this)
        tvCollect.setOnClickListener(this)
        tvShare.setOnClickListener(this)
        tvRefresh.setOnClickListener(this)
        scrollView.setOnScrollChangeListener { _: View, _: Int, scrollY: Int, _: Int, oldScrollY: Int ->
            val diff = oldScrollY - scrollY
            if (diff < -10 && scrollView.scrollY>60 && !isToggleDetail && !isBackToSimple && !isAnimator){
                Log.e("wt",oldScrollY.toString() +"  ------ "+scrollY)
                Log.e("wt",scrollView.scrollY.toString())
                isToggleDetail = true
                doAlphaAnimation()
                doHeightAnimaton()
            }else if (diff > 0 && scrollView.scrollY < 5 && isToggleDetail && !isAnimator){
                isToggleDetail = false
                doAlphaAnimation()
                doHeightAnimaton()
            }
        }
        etSearch.setOnEditorActionListener(object :TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // An empty keyword does not search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    if (!TextUtils.isEmpty(etSearch.text.toString())) {
                        changeLoad("加载中...")
                        loadNearPart()
                    }
                }
                // Returns true for every editor action, so the action is consumed whether or not a
                // search started.
                return true
            }
        })
    }

    /**
     * Receives presenter callbacks. Each override forwards loading and error states to the
     * activity and updates the lists, markers and panels from the data.
     */
    private val viewadapter = object : PartViewAdapter(){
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

        // A null or empty result keeps the previous mList. This override neither notifies the
        // adapter nor redraws markers.
        override fun searchSucc(list: MutableList<PartListBean>?) {
            super.searchSucc(list)
            if (list!=null && !list.isEmpty()){
                mList.clear()
                mList.addAll(list)
            }
        }

        // A null or empty result leaves the list, markers and camera unchanged. On a non-empty
        // one, markers are drawn before the first-result handling. If a lot came in the intent,
        // markers are drawn a second time once curPart is set, so that lot gets the enlarged icon.
        override fun getNearByPartSucc(list: MutableList<PartListBean>?) {
            if (list!=null && !list.isEmpty()){
                mList.clear()
                mList.addAll(list)
                addPartMarker()
                if (firstLoc){
                    firstLoc = false
                    // Example: if the located city differs from the app city, the camera starts at
                    // the first returned lot rather than the user's own position.
                    if (isSameCity){
                        curLat = locLat
                        curLng = locLng
                    }else {
                        curLat = mList[0].lat
                        curLng = mList[0].lng
                    }
                    // A lot passed under "bean" is opened directly. Otherwise the camera only
                    // moves to curLat/curLng.
                    if (intent.hasExtra("bean")) {
                        curPart = intent.getSerializableExtra("bean") as PartListBean
                        addPartMarker()
                        getParkDetail()
                    }else{
                        aMap?.animateCamera(CameraUpdateFactory.newLatLng(LatLng(curLat, curLng)))
                    }
                }
                adapter?.notifyDataSetChanged()
            }
        }

        override fun collectSucc() {
            super.collectSucc()
            // Set even when favorite was null, so the next tap removes the park again.
            curPart?.favorite=true
            tvCollect.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(mActivity,R.mipmap.ic_collected), null, null)
            shortToast("收藏成功")
        }

        // Only a favorite flag that is already set is cleared. A null flag stays null, which
        // setPartSimpleData and the collect button treat as not collected.
        override fun removeSucc() {
            super.removeSucc()
            if (curPart?.favorite!=null)
                curPart?.favorite=false
            tvCollect.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(mActivity,R.mipmap.ic_part_collect), null, null)
            shortToast("取消收藏")
        }

        // Fills the expanded panel first. It then copies counts, status and favorite onto curPart,
        // so setPartSimpleData and the collect toggle use the fresh values. Finally it chains a
        // request for lots near this one, which lands in getPartNearByPartSucc.
        override fun getPartDetailSucc(bean: PartDetailBean?) {
            super.getPartDetailSucc(bean)
            if (bean!=null) {
                GildeUtil.LoadCornersImage(mActivity, bean.park!!.img, R.mipmap.ic_default_car, ivCover, 6)
                tvDes.text = bean.feeRule
                // The range passed starts at 3 and ends at the length of " "+spaceLeftNum plus 3.
                // For example, spaceLeftNum 12 gives 3 to 6, which in "余位: 12/40" covers the space
                // and "12".
                tvLeftNum.text = SpannerableTextUtil.getInstance().getColorSpan(R.color.color_218ff0,"余位: ${bean.park!!.spaceLeftNum}/${bean.park!!.spaceNum}",3,(" "+bean.park!!.spaceLeftNum).length+3)
                tvAddressDetail.text = bean.park!!.parkLocation
                betchList.clear()
                if (bean.berthList!=null && !bean.berthList!!.isEmpty()){
                    betchList.addAll(bean.berthList!!)
                }
                betchAdapter?.notifyDataSetChanged()
                // This replaces the plain text set a few lines above with the fee rule parsed as
                // HTML. The flag-taking overload of fromHtml exists from API 24 on, and older
                // versions use the one-argument form.
                if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.N) {
                    tvDes.text = Html.fromHtml(bean.feeRule, FROM_HTML_MODE_LEGACY)
                }else{
                    tvDes.text = Html.fromHtml(bean.feeRule)
                }
                curPart?.spaceNum = bean.park!!.spaceNum
                curPart?.spaceLeftNum = bean.park!!.spaceLeftNum
                curPart?.status = bean.park!!.status
                curPart?.favorite = bean.park!!.favorite
                setPartSimpleData()

                mPresenter.getPartNearPart(bean.park!!.lat,bean.park!!.lng)
            }
        }

        // The list is cleared even for a null or empty result, so the nearby section then shows
        // nothing rather than the previous lot's neighbours.
        override fun getPartNearByPartSucc(list: MutableList<PartListBean>?) {
            super.getPartNearByPartSucc(list)
            nearList.clear()
            if (list!=null && !list.isEmpty()){
                nearList.addAll(list)
            }
            nearAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Sets up the keyboard listener, the status bar and the three lists. The location permission
     * check runs last, and the map itself is set up only after permission is confirmed.
     */
    override fun initEveryOne() {
        AndroidWokrBackground.assistActivity(this@MapActivity, this)
        setImmersiveStatusBar(true,ColorUtil.getInstance().getColor(R.color.transparent))
        scrollView.isEnabled = false
        recyclerview.layoutManager = LinearLayoutManager(this)
        adapter = PartAdapter(mList,this)
        recyclerview.adapter = adapter
        // Scrolling the lot list drives the list panel. A downward drag of more than 6 px per step
        // raises the panel. Settling at the top lowers it again.
        recyclerview.addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // When the list settles at its top with the panel raised, the panel drops back down.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(-1)){
                    if (isToggle){
                        isToggle = false
                        doAnimation()
                    }
                }
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (abs(dy)>6 && dy>0 && !isToggle){
                    isToggle = true
                    doAnimation()
                }
            }
        })

        recyclerviewBetch.layoutManager = LinearLayoutManager(mActivity,LinearLayoutManager.HORIZONTAL,false)
        betchAdapter = BetchAdapter(betchList)
        recyclerviewBetch.adapter = betchAdapter

        recyclerviewNear.layoutManager = LinearLayoutManager(mActivity)
        // Tapping a nearby lot makes it the selected lot, the same way a main-list tap does.
        nearAdapter = NearPartAdapter(this,nearList,object : IOnItemClick<PartListBean>{
            override fun onItemClick(position: Int, type: Int, t: PartListBean?) {
                curPart = t
                addPartMarker()
                getParkDetail()
            }

        })
        recyclerviewNear.adapter = nearAdapter
        permissionCheck()
    }

    /**
     * Before API 23 the permissions count as granted. Otherwise both location permissions must be
     * granted before initMap runs. If any is missing they are requested with code 100, and the
     * answer arrives in onRequestPermissionsResult.
     */
    private fun permissionCheck(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val allPermissons = arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
            var isAllGranted = true
            allPermissons.forEach { it ->
                if (ContextCompat.checkSelfPermission(mActivity,it)!=PackageManager.PERMISSION_GRANTED){
                    isAllGranted = false
                }
            }
            if (isAllGranted) {
                initMap()
            }else {
                ActivityCompat.requestPermissions(mActivity, allPermissons, 100)
            }
        }else{
            //如果是Android 6.0以下，在安装的时候已经授权
            initMap()

        }
    }

    /**
     * Shows the location dot with a custom icon. The map does not re-center on the dot. A fix is
     * requested every 5000 ms.
     */
    private fun initMap() {
        aMap = mapView.map
        val myLocationStyle:MyLocationStyle = MyLocationStyle()//初始化定位蓝点样式类
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_car))//设置定位蓝点图标
        myLocationStyle.strokeWidth(2f)//设置定位蓝点精度圆圈的边框宽度的方法。
        myLocationStyle.strokeColor(ColorUtil.getInstance().getColor(R.color.color_594477ee))//设置定位蓝点精度圆圈的边框颜色的方法。
        myLocationStyle.radiusFillColor(ColorUtil.getInstance().getColor(R.color.color_594477ee))//设置定位蓝点精度圆圈的填充颜色的方法。
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER)
        myLocationStyle.interval(5000)
        aMap?.myLocationStyle = myLocationStyle
        aMap?.uiSettings?.isZoomControlsEnabled = false
        aMap?.uiSettings?.isMyLocationButtonEnabled = false
        //开启定位蓝点
        aMap?.isMyLocationEnabled = true
        // Each fix stores the position and starts reverse geocoding. That in turn reloads nearby
        // lots, so the list refreshes on every fix.
        aMap?.addOnMyLocationChangeListener(object : AMap.OnMyLocationChangeListener{
            override fun onMyLocationChange(location: Location?) {
                locLat = location!!.latitude
                locLng = location.longitude
                getLocationCity()
            }

        })

        // Markers carry the lot id in their snippet (see doAddMarker), and the matching lot in
        // mList becomes the selection. Returning true marks the click as handled by this listener.
        aMap?.setOnMarkerClickListener(object :AMap.OnMarkerClickListener{
            override fun onMarkerClick(marker: Marker?): Boolean {
                clList.visibility = View.GONE
                clPartDetail.visibility = View.VISIBLE
                for (index in 0 until mList.size){
                    if (mList[index].id == marker!!.snippet){
                        curPart = mList[index]
                        addPartMarker()
                        getParkDetail()
                        break
                    }

                }
                return true
            }
        })

        //设置默认缩放等级
        aMap?.moveCamera(CameraUpdateFactory.zoomTo(15f))
    }

    /**
     * A new GeocodeSearch is built per call. It looks up the address within 200 m of
     * locLat/locLng. Only result code 1000 updates isSameCity and reloads lots; any other code
     * leaves both alone.
     */
    private fun getLocationCity(){
        val geocoderSearch = GeocodeSearch(this)
        geocoderSearch.setOnGeocodeSearchListener(object :GeocodeSearch.OnGeocodeSearchListener{
            override fun onRegeocodeSearched(result: RegeocodeResult?, code: Int) {
                if (code == 1000) {
                    val locationCity = if (result!=null && result.regeocodeAddress!=null) result.regeocodeAddress.city else null
                    Log.e("wt",locationCity+"")
                    Log.e("wt",MyApplication.getInstances()!!.curCity)
                    // The located city loses its "市" suffix before comparing with the app's city
                    // name. A null city counts as another city.
                    isSameCity = MyApplication.getInstances()!!.curCity == locationCity?.replace("市","")
                    loadNearPart()
                }
            }

            override fun onGeocodeSearched(p0: GeocodeResult?, p1: Int) {
            }

        })
        val query = RegeocodeQuery(LatLonPoint(locLat, locLng), 200f, GeocodeSearch.AMAP)
        geocoderSearch.getFromLocationAsyn(query)
    }

    /**
     * Sends the current location plus whatever is in the search box, which may be empty. The
     * result arrives in getNearByPartSucc.
     */
    private fun loadNearPart(){
        val info = HashMap<String,String>()
        info["lng"] = locLng.toString()
        info["lat"] = locLat.toString()
        info["keyword"] = etSearch.text.toString()
        mPresenter.getNearByPart(info)
    }

    /**
     * curPart must be set before this call. The result arrives in getPartDetailSucc.
     */
    private fun getParkDetail(){
        val info = HashMap<String,String>()
        info["parkId"] = curPart?.parkId!!
        info["lat"] = locLat.toString()
        info["lng"] = locLng.toString()
        mPresenter.getPartDetail(info)
    }

    /**
     * Takes the same parameters as getParkDetail but goes through the presenter's refresh call.
     */
    private fun getParkDetailRefresh(){
        val info = HashMap<String,String>()
        info["parkId"] = curPart?.parkId!!
        info["lat"] = locLat.toString()
        info["lng"] = locLng.toString()
        mPresenter.getPartDetailRefresh(info)
    }

    /**
     * Switches from the list panel to the summary panel and centers the camera on curPart. It
     * shrinks the map's bottom margin to 100 dp and anchors llState above the detail panel. When
     * distance is null, the previous distance text stays on screen.
     */
    private fun setPartSimpleData(){
        clList.visibility = View.GONE
        clPartDetail.visibility = View.VISIBLE
        showPart = true
        aMap?.animateCamera(CameraUpdateFactory.newLatLng(LatLng(curPart!!.lat,curPart!!.lng)))
        val layoutParams = mapView.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.bottomMargin = DisplayUtil.dip2px(mActivity,100f)
        mapView.layoutParams = layoutParams
        val stateLayoutParams = llState.layoutParams as ConstraintLayout.LayoutParams
        stateLayoutParams.bottomToTop = R.id.clPartDetail
        llState.layoutParams = stateLayoutParams
        // A null favorite shows the same icon as false.
        if (curPart?.favorite!=null){
            if (curPart?.favorite!!){
                tvCollect.setCompoundDrawablesRelativeWithIntrinsicBounds(null,ContextCompat.getDrawable(this,R.mipmap.ic_collected),null,null)
            }else{
                tvCollect.setCompoundDrawablesRelativeWithIntrinsicBounds(null,ContextCompat.getDrawable(this,R.mipmap.ic_part_collect),null,null)
            }
        }else{
            tvCollect.setCompoundDrawablesRelativeWithIntrinsicBounds(null,ContextCompat.getDrawable(this,R.mipmap.ic_part_collect),null,null)
        }
        tvPartName.text = curPart?.parkName
        if (curPart?.distance!=null)
            tvDistanceSimple.text = "距你${curPart?.distance}公里"
        tvAddress1.text = curPart?.parkLocation
        tvPartStateSimple.text = getPartStateStr()
        tv_roadB1.text = curPart?.getRoadType()
        if (curPart!=null){
            val isHindBerth = curPart!!.isHindBerth()
            tv_roadB2.show(isHindBerth)
        }

    }

    /**
     * Reverses setPartSimpleData's layout: the list is shown again, the map's bottom margin is 200
     * dp, and llState is anchored above the list. The detail panel's height and isToggleDetail are
     * left as they are.
     */
    private fun dissPartSimpleData(){
        clList.visibility = View.VISIBLE
        clPartDetail.visibility = View.GONE
        val layoutParams = mapView.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.bottomMargin = DisplayUtil.dip2px(mActivity,200f)
        mapView.layoutParams = layoutParams
        val stateLayoutParams = llState.layoutParams as ConstraintLayout.LayoutParams
        stateLayoutParams.bottomToTop = R.id.clList
        llState.layoutParams = stateLayoutParams


    }

    /**
     * An empty status is shown as "已满" in red. The color span covers indexes 0 to 5. For example,
     * "车位紧张 (3/50)" colors "车位紧张 ", which is the prefix, a two-character status and the following
     * space.
     */
    private fun getPartStateStr():SpannableStringBuilder{
        val string = "车位${if (TextUtils.isEmpty(curPart?.status)) "已满" else curPart?.status} (${curPart?.spaceLeftNum}/${curPart?.spaceNum})"
        val stateString = SpannableStringBuilder(string)
        stateString.setSpan(ForegroundColorSpan(if (TextUtils.isEmpty(curPart?.status)) ColorUtil.getInstance().getColor(R.color.color_e03131) else {
            when(curPart?.status){
                "充足"->ColorUtil.getInstance().getColor(R.color.color_0A8F19)
                "正常"->ColorUtil.getInstance().getColor(R.color.color_218ff0)
                "紧张"->ColorUtil.getInstance().getColor(R.color.color_eba821)
                "已满"->ColorUtil.getInstance().getColor(R.color.color_e03131)
                else -> ColorUtil.getInstance().getColor(R.color.color_e03131)
            }}
        ),0,5,SPAN_INCLUSIVE_INCLUSIVE)
        return stateString
    }

    /**
     * Any denied permission closes the activity. Full approval continues into initMap.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 100){
            var isAllGranted = true
            for (index in permissions.indices){
                val grantResult = grantResults[index]
                if (grantResult!=PackageManager.PERMISSION_GRANTED){
                    isAllGranted = false
                    Log.e("权限错误》》》》",permissions[index])
                }
            }
            if (isAllGranted){
                initMap()
            }else{
                finish()
            }
        }
    }

    /**
     * The MapView's lifecycle methods must be forwarded. This and the overrides below each pass
     * their event on after the base class has handled it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mapView.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }


    /**
     * Collect toggles on curPart.favorite: when it is true the lot is removed, and when it is null
     * or false it is collected. Navigation and collect both assume a lot is selected.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.ivLeft->finish()
            R.id.tvRefresh->getParkDetailRefresh()
            R.id.ivMyLoc->//回到定位位置
                aMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(locLat,locLng),15f))
            R.id.tvCollect->{//收藏某个停车场
                if (curPart?.favorite!=null && curPart?.favorite!!)
                    mPresenter.removeCollect(curPart?.parkId)
                else
                    mPresenter.collectPart(curPart?.parkId!!)
            }
            R.id.tvGo->{//开始导航（启动高德地图）
                var poi = Poi(curPart?.parkName, LatLng(curPart!!.lat, curPart!!.lng),"")//构造终点
                val mAmapNaviParams = AmapNaviParams(null, null, poi, AmapNaviType.DRIVER, AmapPageType.NAVI)//构造导航参数
                //发起算路

                AmapNaviPage.getInstance().showRouteActivity(applicationContext, mAmapNaviParams, null)
            }

            R.id.ivRoad->{//切换路况显示
                ivRoad.isSelected = !ivRoad.isSelected
                ivRoad.setImageResource(if (ivRoad.isSelected) R.mipmap.ic_lukuang_open else R.mipmap.ic_road)
                aMap?.isTrafficEnabled = ivRoad.isSelected
            }
            R.id.clList->{//控制列表显示
                isToggle = !isToggle
                doAnimation()
            }
            R.id.ivDown->{//切换详情显示隐藏
                isToggleDetail = !isToggleDetail
                doAlphaAnimation()
                doHeightAnimaton()
            }
            // Tapping the summary area only expands the panel. Collapsing is done by ivDown, by
            // scrolling up or by overscroll.
            R.id.layoutB,R.id.clDetailSimple,R.id.clPartDetail ->{//展开详情
                if (!isToggleDetail){
                    isToggleDetail = true
                    doAlphaAnimation()
                    doHeightAnimaton()
                }
            }
            // Clears the selection and recenters on curLat/curLng. It restores the list layout and
            // redraws every lot in mList with the small icons.
            R.id.ivClose->{//关闭车场详情，并在地图上标记附近车场（当前车场如果未定位成同城，则左边列表默认展示最近车场）
                showPart = false
                curPart = null
                aMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(curLat,curLng),15f))
                dissPartSimpleData()
                addPartMarker()
            }
        }
    }

    /**
     * 车场简要信息与详情切换时透明度动画
     */
    private fun doAlphaAnimation(){
        // Expanding runs 1 to 0: the summary widgets fade out and scrollView fades in after a 400
        // ms delay, so the height grows first. Collapsing runs 0 to 1 with no delay. The affected
        // buttons are disabled until the end. isAnimator is cleared here rather than in the height
        // animation, so it stays set until the fade finishes.
        val animator = ValueAnimator.ofFloat(if (isToggleDetail) 1f else 0f, if (isToggleDetail) 0f else 1f)
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener{
            override fun onAnimationUpdate(animation: ValueAnimator?) {
                val alpha = animation!!.getAnimatedValue()!! as Float
                ivClose.alpha = alpha
                clDetailSimple.alpha = alpha
                llState.alpha = alpha
                ivMyLoc.alpha = alpha
                scrollView.alpha = 1 - alpha
            }

        })
        animator.addListener(object : AnimatorListenerAdapter(){
            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                isBackToSimple = !isToggleDetail
                ivDown.isEnabled = false
                clPartDetail.isEnabled = false
                clDetailSimple.isEnabled = false
            }

            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                isBackToSimple = false
                ivDown.isEnabled = true
                clPartDetail.isEnabled = true
                clDetailSimple.isEnabled = true
                isAnimator = false
            }

        })
        animator.duration = 400
        animator.startDelay = if (!isToggleDetail) 0 else 400
        animator.start()
    }

    /**
     * 详情与列表内容切换时高度变化动画
     */
    private fun doHeightAnimaton(){
        // Animates clPartDetail between 220 dp and 500 dp in 400 ms, in the direction set by
        // isToggleDetail. At the start it sets the map's bottom margin to 400 dp when expanding or
        // 100 dp when collapsing, and sets isAnimator.
        val heightAnimator = ValueAnimator.ofInt(if (isToggleDetail) DisplayUtil.dip2px(mActivity,220f) else DisplayUtil.dip2px(mActivity,500f),if (isToggleDetail) DisplayUtil.dip2px(mActivity,500f) else DisplayUtil.dip2px(mActivity,220f))
        heightAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener{
            override fun onAnimationUpdate(animation: ValueAnimator?) {
                val height = animation!!.getAnimatedValue()!! as Int
                val partLayoutParams = clPartDetail.layoutParams
                partLayoutParams.height = height
                clPartDetail.layoutParams = partLayoutParams
            }

        })
        heightAnimator.addListener(object : AnimatorListenerAdapter(){

            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                val layoutParams = mapView.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.bottomMargin = DisplayUtil.dip2px(mActivity,if (isToggleDetail) 400f else 100f)
                mapView.layoutParams = layoutParams
                isAnimator = true
            }

            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                ivDown.setImageResource(if (isToggleDetail) R.mipmap.ic_up_down else R.mipmap.ic_map_up)
                // Scrolling to y 10 puts the content between the collapse threshold (5) and the
                // expand threshold (60) of the scroll listener.
                scrollView.smoothScrollTo(0,10)
            }

        })
        heightAnimator.duration = 400
        heightAnimator.start()
    }

    /**
     * 左部列表收起与展开动画
     */
    fun doAnimation(){
        // When isToggle is true, the list's top margin goes from 350 dp to 80 dp, which raises the
        // panel. When false it goes back, over 500 ms. clList ignores taps while it moves, and the
        // arrow icon is swapped at the end.
        val animator = ValueAnimator.ofInt(if (isToggle) DisplayUtil.dip2px(this,350f) else DisplayUtil.dip2px(this,80f),  if (isToggle) DisplayUtil.dip2px(this,80f) else DisplayUtil.dip2px(this,350f))
        animator.duration = 500
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener{
            override fun onAnimationUpdate(animation: ValueAnimator?) {
                val topMargin = animation!!.getAnimatedValue()!! as Int
                val layoutParams = clList.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.topMargin = topMargin
                clList.layoutParams = layoutParams
            }

        })
        animator.addListener(object : AnimatorListenerAdapter(){
            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                clList.isEnabled = false
            }

            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                clList.isEnabled = true
                ivToggle.setImageResource(if (isToggle) R.mipmap.ic_up_down else R.mipmap.ic_scroll_top)
            }

        })
        animator.start()

    }

    /**
     * 左侧列表车场实现接口回调
     */
    override fun onItemClick(position: Int, type: Int, t: PartListBean?) {
        // Type 0 selects a park. Type 1 starts driving navigation to the tapped park.
        when(type){
            0->{  //可选车场列表回调
                curPart = t
                addPartMarker()
                getParkDetail()
            }
            1->{  //导航回调
                val poi = Poi(t?.parkName, LatLng(t!!.lat, t.lng),"")//构造终点
                val mAmapNaviParams = AmapNaviParams(null, null, poi, AmapNaviType.DRIVER, AmapPageType.NAVI)//构造导航参数
                //发起算路
                AmapNaviPage.getInstance().showRouteActivity(applicationContext, mAmapNaviParams, null)
            }
        }
    }

    /**
     * 添加停车场标点
     * curPart为当前详情页显示出的车场信息
     * 如果当前车场不在列表数据中，则只标记当前车场；否则标记列表中所有车场，当前车场使用大图标表示选中效果
     */
    private fun addPartMarker(){
        // Old markers are removed first. If the selected lot is not in mList, only that lot is
        // drawn and the method returns early. Otherwise every listed lot is drawn, with
        // getMarkerIconRes enlarging the selected one.
        for (index in 0 until marks.size)
            marks[index].remove()
        marks.clear()
        var isExist = false
        for (index in 0 until mList.size){
            if (curPart !=null && mList[index].id == curPart!!.id){
                isExist = true
            }
        }
        if (!isExist && curPart!=null){
            doAddMarker(curPart!!,getMarkerIconRes(curPart!!))
            return
        }
        for (index in 0 until mList.size){
            val part = mList[index]
            doAddMarker(part,getMarkerIconRes(mList[index]))
        }
    }

    /**
     * 添加车场标点及信息
     */
    private fun doAddMarker(part: PartListBean,resId:Int){
        // The lot id goes into the snippet so the marker click listener can find the lot again in
        // mList.
        val marker = aMap?.addMarker(MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(resId))
                .title(part.parkName)
                .snippet(part.id)
                .draggable(false)
                .position(LatLng(part.lat!!,part.lng!!)))
        marks.add(marker!!)
    }

    /**
     * 处理获取到的app业务车场数据图标
     */
    private fun getMarkerIconRes(part: PartListBean):Int{
        // An empty status uses the full icon. Of the four known statuses, "正常", "充足" and "已满" have
        // their own icon, and "紧张" as well as any unknown status gets the not-enough icon. Each
        // icon has a big variant for the lot whose id matches curPart.
        if (TextUtils.isEmpty(part.status)){
            return if(curPart!=null && part.id==curPart!!.id) R.mipmap.ic_part_full_big else R.mipmap.ic_part_full
        }
        when(part.status){
            "正常"->return if(curPart!=null && part.id==curPart!!.id) R.mipmap.ic_part_normal_big else R.mipmap.ic_part_normal
            "充足"->return if(curPart!=null && part.id==curPart!!.id) R.mipmap.ic_part_enough_big else R.mipmap.ic_part_enough
            "紧张"->return if(curPart!=null && part.id==curPart!!.id) R.mipmap.ic_part_not_enough_big else R.mipmap.ic_part_not_enough
            "已满"->return if(curPart!=null && part.id==curPart!!.id) R.mipmap.ic_part_full_big else R.mipmap.ic_part_full
        }
        return if(curPart!=null && part.id==curPart!!.id) R.mipmap.ic_part_not_enough_big else R.mipmap.ic_part_not_enough
    }

    /**
     * 软键盘隐藏与展开监听回调
     */
    override fun onHidden(isHidden: Boolean,height : Int) {
        // Showing the keyboard raises the list panel, but only while no lot detail is shown and
        // the panel is still lowered.
        if (!isHidden && !showPart && !isToggle){
            isToggle = true
            doAnimation()
        }
    }

    /**
     * 车场详情界面越界滚动时监听
     */
    override fun onOverScroll() {
        // Overscrolling collapses an expanded detail, without checking isAnimator.
        if (!isToggleDetail) return
        isToggleDetail = false
        doAlphaAnimation()
        doHeightAnimaton()
    }
}
