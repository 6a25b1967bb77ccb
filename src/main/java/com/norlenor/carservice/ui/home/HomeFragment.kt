/*
 * Runs the app's home screen: an auto-scrolling top banner whose background tint blends between
 * page colors, a vertical ticker, a pager of the user's orders with dot indicators, and a paged
 * article list inside a pull-to-refresh layout. Results come from HomePresenter into the
 * viewadapter callbacks, which fill the shared lists, notify the adapters and chain the next
 * request. A refresh asks for banners and the ticker, the banner reply asks for the order list,
 * and that reply, flagged with needArtical, loads the articles. One Handler drives all the timers:
 * message 0 advances the banner, 2 the ticker, and 11 repolls orders. The city comes from the app
 * instance, a one-shot location fix or a fixed default, and reporting it ends in a broadcast this
 * fragment receives to start a refresh.
 */
package com.norlenor.carservice.ui.home

import android.Manifest
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.google.zxing.integration.android.IntentIntegrator
import com.norlenor.carservice.MyApplication
import com.norlenor.carservice.R
import com.norlenor.carservice.adapter.ArticleAdapter
import com.norlenor.carservice.adapter.AutoScrollPagerAdapter1
import com.norlenor.carservice.adapter.BannerPagerAdapter
import com.norlenor.carservice.adapter.HomeCarPagerAdapter
import com.norlenor.carservice.base.BaseFragment
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.ben.ArticleListBean
import com.norlenor.carservice.ben.BannerListBean
import com.norlenor.carservice.ben.HomePartOrderBean
import com.norlenor.carservice.ben.VerticalBannerListBean
import com.norlenor.carservice.inner.IOnItemClick
import com.norlenor.carservice.presenter.HomePresenter
import com.norlenor.carservice.ui.common.ViewDocActivity
import com.norlenor.carservice.ui.ext.show
import com.norlenor.carservice.ui.map.MapActivity
import com.norlenor.carservice.ui.my.car.CarCheckActivity
import com.norlenor.carservice.ui.my.event.EventAddCar
import com.norlenor.carservice.ui.my.event.EventLogin
import com.norlenor.carservice.ui.my.login.LoginActivity
import com.norlenor.carservice.ui.my.order.OrderManagerActivity
import com.norlenor.carservice.util.ColorUtil
import com.norlenor.carservice.util.DisplayUtil
import com.norlenor.carservice.util.FunUtils
import com.norlenor.carservice.util.PreferenceUtil
import com.norlenor.carservice.util.SpannerableTextUtil
import com.norlenor.carservice.viewadapter.HomeViewAdapter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_home.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The fragment is its own article item listener, click listener for the shortcut views and
 * location listener, so those callbacks all land in the methods below.
 */
class HomeFragment : BaseFragment<HomePresenter, BaseModel>(), IOnItemClick<ArticleListBean>,
    View.OnClickListener, AMapLocationListener {

    /**
     * Indicator dots for the top banner, one per bannerList entry, rebuilt by initIndexView;
     * curBannerIndex indexes into this list.
     */
    private var points = ArrayList<ImageView>()
    /**
     * Indicator dots for the order pager, one per carList entry, rebuilt by initCarIndexView and
     * indexed by curCarIndex.
     */
    private var pointsCar = ArrayList<ImageView>()
    private var curBannerIndex: Int = 0
    private var curCarIndex: Int = 0
    /**
     * Pager item recorded when a drag starts or the pager settles; onPageScrolled compares the
     * live position with it to tell a swipe toward the next page from one toward the previous
     * page.
     */
    private var pagerScrollIndex: Int = 0
    private var mList = ArrayList<ArticleListBean>()
    /**
     * Next article page to request; reset to 1 on refresh and incremented on each load more.
     */
    private var page = 1
    private var pageSize = 10
    /**
     * Tells getArticalListSucc whether the next reply replaces mList (refresh) or is appended to
     * it (load more).
     */
    private var clean = true
    private var adapter: ArticleAdapter? = null
    private var carPagerAdapter: HomeCarPagerAdapter? = null
    private var carList = ArrayList<HomePartOrderBean>()
    private var bannerAdapter: BannerPagerAdapter? = null
    private var bannerList = ArrayList<BannerListBean>()
    private var verticalBannerList = ArrayList<VerticalBannerListBean>()

    private var verticalBannerAdapter: AutoScrollPagerAdapter1? = null

    /**
     * Placeholder banner colors and images, paired by index and shown until the first banner reply
     * arrives; the loop walks homeRes and reads homeColors at the same index, so both arrays must
     * be the same length.
     */
    private var homeColors = arrayOf("#d83331", "#4078df", "#580be0")
    private var homeRes = arrayOf(R.mipmap.ic_banner1, R.mipmap.ic_banner2, R.mipmap.ic_banner3)
    private var mLocationClient: AMapLocationClient? = null

    /**
     * Main-thread timer loop for the home screen, keyed by msg.what.
     */
    private var mHandler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                0 -> {
                    // Moves one page forward on each tick; the page listeners map positions back
                    // onto bannerList with modulo, so the position keeps growing instead of
                    // wrapping here.
                    viewpager.currentItem = viewpager.currentItem + 1

                    removeMessages(0)//handler只能跑一个。
                    sendEmptyMessageDelayed(0, 3000)

                }
                // Message 1 starts the refresh animation, which fires onRefresh.
                1 -> smartRefreshLayout.autoRefresh()

                2 -> {
                    verticalViewPager.currentItem = verticalViewPager.currentItem + 1
                    removeMessages(2)//handler只能跑一个。
                    sendEmptyMessageDelayed(2, 3000)

                }

                // Order polling: reloads the order list without loading articles; getCarListSucc
                // queues the next poll 30 seconds later while orders exist.
                11->{
                    mPresenter.getHomePartOrderList(false)
                }
            }
        }
    }


    override fun getLayoutId() = R.layout.fragment_home

    /**
     * Ties the presenter to the model and to viewadapter, so presenter results for this screen
     * arrive through viewadapter's overrides.
     */
    override fun bindViewAndModel() {
        mPresenter.bindModeAndView(mModel, viewadapter)
    }

    /**
     * Builds the screen: wires the listeners, fills the banner with placeholders, attaches the
     * adapters, starts both auto-scroll timers, then either refreshes for a known city or starts
     * the location path.
     */
    override fun initEveryOne() {
        super.initEveryOne()
        setImmersiveStatusBar(false, ColorUtil.getInstance().getColor(R.color.color_a81b1b))
        tvMoreArticle.setOnClickListener(this)
        ivMessage.setOnClickListener(this)
        tvBindCar.setOnClickListener(this)
        tvCity.setOnClickListener(this)
        tvPay.setOnClickListener(this)
        ivAdd.setOnClickListener(this)
        tvSearch.setOnClickListener(this)
        tvJoin.setOnClickListener(this)
        tvMonth.setOnClickListener(this)
        tvCharge.setOnClickListener(this)
        tvPart.setOnClickListener(this)
        tvMore.setOnClickListener(this)
        goCarGroup.setOnClickListener(this)
        btn_joinMember.setOnClickListener(this)
        btn_dailySign.setOnClickListener(this)

        // With the three placeholders, bannerList holds entries 0 to 2, each with a color and a
        // local image and empty text fields.
        for (i in homeRes.indices) {
            bannerList.add(BannerListBean("", "", homeColors[i], "", "", "", "", 1, "", homeRes[i]))
        }

        bannerAdapter = BannerPagerAdapter(mActivity, bannerList, object : IOnItemClick<BannerListBean> {
            override fun onItemClick(position: Int, type: Int, bean: BannerListBean?) {
                // A banner click opens its clickUrl in the document viewer with an empty title and
                // sharing turned off.
                starNexActivty(ViewDocActivity::class.java, "title", "", "url", bean!!.clickUrl, "showShare", false)
            }

        })
        viewpager.adapter = bannerAdapter

        verticalBannerAdapter = AutoScrollPagerAdapter1(mActivity, verticalBannerList, object : IOnItemClick<VerticalBannerListBean> {
            override fun onItemClick(position: Int, type: Int, bean: VerticalBannerListBean?) {
                starNexActivty(OrderManagerActivity::class.java)
            }

        })
        verticalViewPager.adapter = verticalBannerAdapter

        // The dots must exist before any page selection, since onPageSelected reads points by
        // index.
        initIndexView()
        // Both auto-scrolls fire first after 3 seconds.
        mHandler.sendEmptyMessageDelayed(0, 3000)
        mHandler.sendEmptyMessageDelayed(2, 3000)
        /** 监听viewpager滑动*/
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Each scroll callback cancels the pending banner and ticker ticks and queues them
            // again at the end, so auto-scroll resumes 3 seconds after the last scroll movement.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                mHandler.removeMessages(0)
                mHandler.removeMessages(2)
                // A nonzero offset means the pager sits between two pages; zero means it rests on
                // one.
                if (positionOffsetPixels != 0 && positionOffset > 0) {
                    if (position == pagerScrollIndex) {//往左滑，当前页
                        // Masks and shifts pull the red, green and blue bytes out of the parsed
                        // ARGB int, and Color.rgb rebuilds an opaque color. Each channel is
                        // blended as c1 + (c2 - c1) * offset from this page toward the next; for
                        // example red 200 and 100 at offset 0.25 give (100 - 200) * 0.25 + 200 =
                        // 175.
                        val r1 = Color.parseColor(bannerList[position % bannerList.size].color).and(0x00ff0000).shr(16)
                        val g1 = Color.parseColor(bannerList[position % bannerList.size].color).and(0x0000ff00).shr(8)
                        val b1 = Color.parseColor(bannerList[position % bannerList.size].color).and(0x000000ff)

                        val r2 = Color.parseColor(bannerList[(position + 1) % bannerList.size].color).and(0x00ff0000).shr(16)
                        val g2 = Color.parseColor(bannerList[(position + 1) % bannerList.size].color).and(0x0000ff00).shr(8)
                        val b2 = Color.parseColor(bannerList[(position + 1) % bannerList.size].color).and(0x000000ff)


                        // The top bar and the background view get the same blended color.
                        clTop.setBackgroundColor(Color.rgb(((r2 - r1) * positionOffset).toInt() + r1, ((g2 - g1) * positionOffset).toInt() + g1, ((b2 - b1) * positionOffset).toInt() + b1))
                        viewBg.setBackgroundColor(Color.rgb(((r2 - r1) * positionOffset).toInt() + r1, ((g2 - g1) * positionOffset).toInt() + g1, ((b2 - b1) * positionOffset).toInt() + b1))

                    } else if (position < pagerScrollIndex) {//往右滑，下一页
                        // Here the pager moves toward the previous page and position is the page
                        // on the left, so the blend runs from the recorded page toward position
                        // with weight 1 - offset, which grows as the left page comes into view.
                        val r1 = Color.parseColor(bannerList[pagerScrollIndex % bannerList.size].color).and(0x00ff0000).shr(16)
                        val g1 = Color.parseColor(bannerList[pagerScrollIndex % bannerList.size].color).and(0x0000ff00).shr(8)
                        val b1 = Color.parseColor(bannerList[pagerScrollIndex % bannerList.size].color).and(0x000000ff)

                        val r2 = Color.parseColor(bannerList[position % bannerList.size].color).and(0x00ff0000).shr(16)
                        val g2 = Color.parseColor(bannerList[position % bannerList.size].color).and(0x0000ff00).shr(8)
                        val b2 = Color.parseColor(bannerList[position % bannerList.size].color).and(0x000000ff)


                        clTop.setBackgroundColor(Color.rgb(((r2 - r1) * (1 - positionOffset)).toInt() + r1, ((g2 - g1) * (1 - positionOffset)).toInt() + g1, ((b2 - b1) * (1 - positionOffset)).toInt() + b1))
                        viewBg.setBackgroundColor(Color.rgb(((r2 - r1) * (1 - positionOffset)).toInt() + r1, ((g2 - g1) * (1 - positionOffset)).toInt() + g1, ((b2 - b1) * (1 - positionOffset)).toInt() + b1))

                    }

                } else {//滑动结束,切换完成
                    // At rest both views snap to the page's own color; the status bar uses
                    // curBannerIndex, which onPageSelected keeps reduced modulo the list size.
                    viewBg.setBackgroundColor(Color.parseColor(bannerList[position % bannerList.size].color))
                    clTop.setBackgroundColor(Color.parseColor(bannerList[position % bannerList.size].color))
                    this@HomeFragment.setImmersiveStatusBar(false, Color.parseColor(bannerList[curBannerIndex].color))

                }
                mHandler.sendEmptyMessageDelayed(0, 3000)
                mHandler.sendEmptyMessageDelayed(2, 3000)

            }

            // Narrows the old dot and widens the new one; the modulo maps the growing pager
            // position onto the banner entries, for example position 7 with three banners selects
            // dot 1.
            override fun onPageSelected(position: Int) {
                doAnimation(points[curBannerIndex], false)
                curBannerIndex = position % bannerList.size
                doAnimation(points[curBannerIndex], true)

            }

            override fun onPageScrollStateChanged(state: Int) {
                // Recording only at drag start and at rest keeps pagerScrollIndex fixed during a
                // swipe, which the direction test in onPageScrolled relies on.
                if (state == ViewPager.SCROLL_STATE_DRAGGING || state == ViewPager.SCROLL_STATE_IDLE) {
                    pagerScrollIndex = viewpager.currentItem
                }
            }

        })


        carPagerAdapter =
            HomeCarPagerAdapter(mActivity, carList, object : IOnItemClick<HomePartOrderBean> {

                override fun onItemClick(position: Int, type: Int, bean: HomePartOrderBean?) {
                    // type picks the action: 0 opens PartPayActivity with the order, 1 opens
                    // MapActivity, 2 opens CarCheckActivity with the order's plate and id; any
                    // other type does nothing.
                    when (type) {
                        0 -> {
                            starNexActivty(PartPayActivity::class.java, "bean", bean)
                        }
                        1 -> {
                            starNexActivty(MapActivity::class.java)
                        }
                        2 -> {
                            starNexActivty(CarCheckActivity::class.java, "plate", bean?.plate, "id", bean!!.id)
                        }
                    }
                }

            })

        viewpagerCar.adapter = carPagerAdapter
        viewpagerCar.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // The order dots follow the raw position, since the order pager is not reduced modulo
            // like the banner.
            override fun onPageSelected(position: Int) {
                doAnimation2(pointsCar[curCarIndex], false)
                curCarIndex = position
                doAnimation2(pointsCar[curCarIndex], true)
            }

        })
        tvGroupRealPrice.text = SpannerableTextUtil.getInstance().getSizeSpan(0.64f, "￥50", 0, 1)
        // Assigning the flags sets only the strike-through flag, which strikes out the original
        // price and clears any other flag on that paint.
        tvGroupPrePrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG

        recyclerview.layoutManager = LinearLayoutManager(mActivity)
        adapter = ArticleAdapter(mActivity, mList, this)
        recyclerview.adapter = adapter

        smartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load more asks for the next page and appends it; the login check happens inside
                // getArticalList.
                clean = false
                page++
                getArticalList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh does not request articles directly: it reloads the banner and ticker,
                // and the banner reply chains to the orders and then to page 1 of the articles.
                clean = true
                page = 1
                mPresenter.getBannerList(smartRefreshLayout)
                mPresenter.getVerticalBanner(smartRefreshLayout)
            }

        })

        // A city already known to the app skips location and refreshes at once; otherwise the
        // location result or its fallback sets the city, and the report broadcast that follows
        // triggers the refresh.
        if (!TextUtils.isEmpty(MyApplication.instances.curCity)) {
            tvCity.text = MyApplication.instances.curCity
            smartRefreshLayout.autoRefresh()
        } else {
            permissionCheck()
        }


    }

    /** 权限检查*/
    fun permissionCheck() {
        // Runtime permissions exist only from API 23; earlier versions hold them from install and
        // go straight to locating.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            val permission = arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            var isok = true
            for (i in 0 until permission.size) {
                // If either location permission is missing, both are requested, and the answer
                // arrives in onRequestPermissionsResult with code 100.
                if (ContextCompat.checkSelfPermission(mActivity, permission[i]) != PackageManager.PERMISSION_GRANTED) {
                    //用户未授权
                    isok = false
                }
            }
            if (!isok) {
                //申请权限
                requestPermissions(permission, 100)

            } else {
                initLocation()
            }

        } else {
            initLocation()
        }

    }

    /** 权限检查*/
    fun permissionCheck2() {
        // Same pattern for the camera before scanning, with request code 200.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permission = arrayOf(
                Manifest.permission.CAMERA
            )
            var isok = true
            for (i in permission.indices) {
                if (ContextCompat.checkSelfPermission(mActivity, permission[i]) != PackageManager.PERMISSION_GRANTED) {
                    //用户未授权
                    isok = false
                }
            }
            if (!isok) {
                //申请权限
                requestPermissions(permission, 200)

            } else {
                startScan()
            }

        } else {
            startScan()
        }

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Location (code 100) and camera (code 200) are handled here. A denial of any location
        // permission falls back to the same fixed default city as a failed location.
        if (requestCode == 100 || requestCode == 200) {
            var isok = true
            // With empty result arrays the loop does nothing and isok stays true, so the granted
            // branch runs.
            for (i in 0 until permissions.size) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isok = false
                    Log.e("权限错误》》》》", permissions[i])
                }
            }
            if (!isok) {
                // The fallback city is saved to preferences and the app instance and then
                // reported, the same steps a failed fix takes in onLocationChanged.
                if (requestCode == 100) {
                    tvCity.text = "深圳"
                    PreferenceUtil.saveString("city", "深圳")
                    MyApplication.instances.curCity = "深圳"
                    mPresenter.reportCity("深圳")
                } else {
                    shortToast("请同意权限再使用")
                }
            } else {
                if (requestCode == 100) {
                    initLocation()
                } else {
                    startScan()
                }
            }
        }

    }


    /** 扫码: the result comes back to onActivityResult*/
    private fun startScan() {
        // Opens the scanner on the custom capture screen; IntentIntegrator supplies the request
        // code that parseActivityResult later recognises.
        IntentIntegrator.forSupportFragment(this)
            .setCaptureActivity(CustomCaptureActivity::class.java)
            .initiateScan()
    }

    private fun getArticalList() {
        // Logged-out users get no articles: refresh and load more both end, load more is marked as
        // having no more data, and the list stays as it is.
        if (!FunUtils.isLogin()) {
            smartRefreshLayout.finishRefresh()
            smartRefreshLayout.finishLoadMoreWithNoMoreData()
            return
        }
        // Paging values are sent as strings, for example pageNo 2 and pageSize 10 on the first
        // load more.
        val params = HashMap<String, String>()
        params["pageNo"] = page.toString()
        params["pageSize"] = pageSize.toString()
        mPresenter.getArticalList(params, clean, smartRefreshLayout)
    }

    /** 定位*/
    private fun initLocation() {
        // The client is built on the application context and kept in mLocationClient so onDestroy
        // can release it; its result arrives in onLocationChanged.
        val locationClient = AMapLocationClient(mActivity.applicationContext)
        mLocationClient = locationClient
        locationClient.setLocationListener(this)
        //初始化定位参数
        val locationOption = AMapLocationClientOption()
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        locationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        //设置是否只定位一次
        locationOption.isOnceLocation = true
        locationOption.isOnceLocationLatest = true
        //设置是否返回地址信息
        locationOption.isNeedAddress = true
        //给定位客户端对象设置定位参数
        mLocationClient?.setLocationOption(locationOption)
        //启动定位
        mLocationClient?.startLocation()
    }

    /** 添加viewpager指示器*/
    private fun initIndexView() {
        // Rebuilt from scratch so the dot count matches bannerList after a banner reply replaces
        // the placeholders.
        llPoint.removeAllViews()
        points.clear()
        if (bannerList.size > 0) {
            for (i in bannerList.indices) {
                val point = LayoutInflater.from(mActivity).inflate(R.layout.item_index, null, false)
                val ivPoint = point.findViewById<ImageView>(R.id.ivPoint)
                ivPoint.alpha = 0.5f
                points.add(ivPoint)
                llPoint.addView(point)
            }
            // Only the current dot is widened to full alpha; the rest keep their layout width at
            // half alpha.
            doAnimation(points[curBannerIndex], true)
        }

    }

    /** 添加viewpagerCar指示器*/
    private fun initCarIndexView() {
        llCarIndex.removeAllViews()
        pointsCar.clear()
        if (carList.size > 0) {
            for (i in carList.indices) {
                val point = LayoutInflater.from(mActivity).inflate(R.layout.item_index2, null, false)
                val ivPoint = point.findViewById<ImageView>(R.id.ivPoint)
                ivPoint.alpha = 0.5f
                pointsCar.add(ivPoint)
                llCarIndex.addView(point)
            }
            // getCarListSucc resets curCarIndex to 0 before this runs on a non-empty list, which
            // keeps the index within pointsCar.
            doAnimation2(pointsCar[curCarIndex], true)
        }

    }

    /** 动画*/
    fun doAnimation(target: ImageView, isToogle: Boolean) {
        // Animates the dot width over 200 ms: selecting goes from 5 to 15 dp and deselecting from
        // 15 to 5 dp; alpha is set to 1 or 0.5 on every frame rather than animated.
        val animator = ValueAnimator.ofInt(
            if (isToogle) DisplayUtil.dip2px(
                mActivity,
                5f
            ) else DisplayUtil.dip2px(mActivity, 15f),
            if (isToogle) DisplayUtil.dip2px(
                mActivity,
                15f
            ) else DisplayUtil.dip2px(mActivity, 5f)
        )
        animator.duration = 200
        animator.addUpdateListener { animation ->
            val params = target.layoutParams
            params.width = animation.animatedValue as Int
            target.layoutParams = params
            target.alpha = if (isToogle) 1f else 0.5f
        }
        animator.start()
    }

    /** 动画*/
    fun doAnimation2(target: ImageView, isToogle: Boolean) {
        // Same width and alpha animation as doAnimation, applied to the order pager dots.
        val animator = ValueAnimator.ofInt(
            if (isToogle) DisplayUtil.dip2px(
                mActivity,
                5f
            ) else DisplayUtil.dip2px(mActivity, 15f),
            if (isToogle) DisplayUtil.dip2px(
                mActivity,
                15f
            ) else DisplayUtil.dip2px(mActivity, 5f)
        )
        animator.duration = 200
        animator.addUpdateListener { animation ->
            val params = target.layoutParams
            params.width = animation.animatedValue as Int
            target.layoutParams = params
            target.alpha = if (isToogle) 1f else 0.5f
        }
        animator.start()
    }

    /**
     * When the fragment is shown again, the status bar returns to a fixed resource color rather
     * than the current banner color.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            setImmersiveStatusBar(false, ColorUtil.getInstance().getColor(R.color.color_a81b1b))
        }
    }


    /**
     * The detail is requested through the presenter and the article URL opens in the document
     * viewer at once, without waiting for that request.
     */
    override fun onItemClick(position: Int, type: Int, t: ArticleListBean?) {
        mPresenter.getArticalDetail(t?.id)
        starNexActivty(ViewDocActivity::class.java, "title", "资讯详情", "url", t?.articleUrl)
    }


    override fun onClick(v: View?) {
        // Each shortcut either opens a screen or loads a web page in the document viewer with the
        // user's token as a query parameter and sharing off; several screens send logged-out users
        // to login first.
        when (v?.id) {
            R.id.tvPart -> {//驾照查分
                val title = "驾照查分"
                val url = "https://service.carpark.example/page/client/index.html#/Service/checkPoints?token=${FunUtils.getToken()}"
                starNexActivty(ViewDocActivity::class.java, "title", title, "url", url, "showShare", false)

            }
            R.id.tvMonth -> {//订单
                starNexActivty(OrderManagerActivity::class.java)

            }
            R.id.tvCharge -> {//违章查询
                val title = "违章查询"
                val url = "https://service.carpark.example/page/client/index.html#/Service/violationQuery?token=${FunUtils.getToken()}"
                starNexActivty(ViewDocActivity::class.java, "title", title, "url", url, "showShare", false)

            }
            R.id.tvMore -> {//更多
                // Only sends the ACTION_TO_SERVICE broadcast; filterActions here does not include
                // that action, so another receiver has to act on it.
                mActivity.sendBroadcast(Intent("ACTION_TO_SERVICE"))

            }
            R.id.tvPay -> {//支付
                starNexActivty(ConditionalPayActivity::class.java)
            }
            R.id.ivAdd -> {//扫码
                // Scanning first checks the camera permission; startScan runs now or after the
                // grant.
                permissionCheck2()

            }
            R.id.tvJoin -> {//会员
                val title = "会员"
                val url = "https://app-test.carpark.example/h5/#/Member?token=${FunUtils.getToken()}"
                starNexActivty(ViewDocActivity::class.java, "title", title, "url", url, "showShare", false)

            }
            R.id.tvCity -> {//切换城市

                if (FunUtils.isLogin()) {
                    starNexActivty(ChooseCityActivity::class.java)
                } else {
                    starNexActivty(LoginActivity::class.java)

                }
            }
            R.id.tvBindCar -> {//新增车辆

                if (FunUtils.isLogin()) {
                    starNexActivty(AddCarActivity::class.java)
                } else {
                    starNexActivty(LoginActivity::class.java)

                }

            }
            R.id.ivMessage -> {//消息

                if (FunUtils.isLogin()) {
                    starNexActivty(MessageActivity::class.java)
                } else {
                    starNexActivty(LoginActivity::class.java)

                }

            }
            R.id.tvMoreArticle -> {//更多资讯
                if (FunUtils.isLogin()) {
                    starNexActivty(ArticalListActivity::class.java)
                } else {
                    starNexActivty(LoginActivity::class.java)
                }

            }
            R.id.goCarGroup -> {//车位拼团
                val title = "车位拼团"
                val url = "https://app-test.carpark.example/h5/#/Home?token=${FunUtils.getToken()}"
                starNexActivty(ViewDocActivity::class.java, "title", title, "url", url, "showShare", false)
            }
            R.id.tvSearch -> {//搜索
                starNexActivty(HomeSearchActivity::class.java)

            }
            R.id.btn_joinMember -> {//加入会员
                val title = "会员"
                val url =
                    "https://app-test.carpark.example/h5/#/Member?token=${FunUtils.getToken()}"
                starNexActivty(ViewDocActivity::class.java, "title", title, "url", url, "showShare", false)
            }
            R.id.btn_dailySign -> {//每日签到
                val title = "每日签到"
                val url =
                    "https://service.carpark.example/page/client/index.html#/Me/signIn?type=true&token=${FunUtils.getToken()}"
                starNexActivty(ViewDocActivity::class.java, "title", title, "url", url, "showShare", false)

            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // parseActivityResult returns null for results that did not come from the scanner, and
        // those go on to the superclass.
        val result =
            IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (result != null) {
            // Null contents means the scan was cancelled.
            if (result.contents == null) {
                shortToast("取消")
            } else {
                val contents = result.contents
                // The token is appended only for https links to the two known service hosts; any
                // other scanned text opens unchanged.
                val url = if (isServiceUrl(contents)) "$contents?token=${FunUtils.getToken()}" else contents
                starNexActivty(ViewDocActivity::class.java, "title", "", "url", url, "showShare", false)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Requires https and an exact host match, both ignoring case; text without a host, such as
     * plain words, gives false, and so does an http link to the same host.
     */
    private fun isServiceUrl(url: String): Boolean {
        val uri = Uri.parse(url)
        val host = uri.host ?: return false
        return "https".equals(uri.scheme, ignoreCase = true) &&
                (host.equals("service.carpark.example", ignoreCase = true) ||
                        host.equals("app-test.carpark.example", ignoreCase = true))
    }

    override fun onDestroy() {
        super.onDestroy()
        // All pending messages are dropped, so no auto-scroll or poll touches the views after the
        // fragment is destroyed; the location client is released with it.
        mHandler.removeCallbacksAndMessages(null)
        mLocationClient?.onDestroy()


    }

    /**
     * Adding a car or logging in reloads the order list without loading articles, delivered on the
     * main thread so the views can be touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventAddCar) {
        mPresenter.getHomePartOrderList(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventLogin) {
        mPresenter.getHomePartOrderList(false)
    }

    override fun onLocationChanged(location: AMapLocation?) {
        // errorCode 0 marks a successful fix; every occurrence of the city suffix character is
        // removed before the city is shown, stored in the app instance and reported, and
        // reportSucc later saves it.
        if (location != null && location.errorCode == 0) {
            tvCity.text = location.city.replace("市", "")
            MyApplication.instances.curCity = location.city.replace("市", "")
            mPresenter.reportCity(location.city.replace("市", ""))
        } else {
            shortToast("定位失败")
            tvCity.text = "深圳"
            PreferenceUtil.saveString("city", "深圳")
            MyApplication.instances.curCity = "深圳"
            mPresenter.reportCity("深圳")
        }
    }

    /**
     * Receives presenter results for this fragment; each override calls super and then updates the
     * fields and views above.
     */
    private var viewadapter = object : HomeViewAdapter() {
        override fun dismissLoading() {
            super.dismissLoading()
            dismissload()
        }

        override fun httpError(displayMessage: String?) {
            super.httpError(displayMessage)
            shortToast(displayMessage)
        }

        override fun showLoading(content: String?) {
            super.showLoading(content)
            changeLoad(content)
        }

        // After a city is reported it is saved and ACTION_REPORT_CITY is broadcast; this fragment
        // filters that action, so onReceive starts a refresh.
        override fun reportSucc() {
            super.reportSucc()
            PreferenceUtil.saveString("city",MyApplication.instances.curCity)
            mActivity.sendBroadcast(Intent("ACTION_REPORT_CITY"))
        }

        override fun getArticalListSucc(records: MutableList<ArticleListBean>?) {
            super.getArticalListSucc(records)
            // Refresh replaces the list and load more appends; a null or empty page adds nothing,
            // but the list is still redrawn.
            if (clean) {
                mList.clear()
            }
            records?.run {
                if (!records.isEmpty()) {
                    mList.addAll(records)
                }
            }
            adapter?.notifyDataSetChanged()
        }

        override fun getBannerListSucc(list: MutableList<BannerListBean>?) {
            super.getBannerListSucc(list)
            // A null or empty reply keeps the current banners, placeholders included, but the
            // order list is still requested with needArtical true, so articles load either way.
            if (list != null && !list.isEmpty()) {
                bannerList.clear()
                bannerList.addAll(list)
                // Reset to the first banner before the dots are rebuilt, so initIndexView reads
                // index 0 of a non-empty list.
                curBannerIndex = 0
                viewBg.setBackgroundColor(Color.parseColor(bannerList[curBannerIndex].color))
                clTop.setBackgroundColor(Color.parseColor(bannerList[curBannerIndex].color))
                this@HomeFragment.bannerAdapter?.notifyDataSetChanged()
                mHandler.removeMessages(0)
                mHandler.sendEmptyMessageDelayed(0, 3000)
                this@HomeFragment.initIndexView()
                this@HomeFragment.setImmersiveStatusBar(false, Color.parseColor(bannerList[curBannerIndex].color))
            }
            mPresenter.getHomePartOrderList(true)
        }

        override fun getVerticalBannerSucc(list: MutableList<VerticalBannerListBean>?) {
            super.getVerticalBannerSucc(list)
            // The ticker restarts only when there is data; without data both ticker views are
            // hidden.
            if (list != null && !list.isEmpty()) {
                verticalBannerList.clear()
                verticalBannerList.addAll(list)

                verticalBannerAdapter?.notifyDataSetChanged()

                mHandler.removeMessages(2)
                mHandler.sendEmptyMessageDelayed(2, 3000)
            }
            val isShow = list != null && !list.isEmpty()
            view1.show(isShow)
            verticalViewPager.show(isShow)
        }

        override fun getCarListSucc(list: MutableList<HomePartOrderBean>?, needArtical: Boolean) {
            // The list is cleared before the reply is checked, so a null or empty reply empties
            // the pager and shows groupCar.
            carList.clear()
            if (list != null && !list.isEmpty()) {
                carList.addAll(list)
                // 只保留一条轮询消息
                mHandler.removeMessages(11)
                // Repolls in 30 seconds; an empty reply queues no new poll.
                mHandler.sendEmptyMessageDelayed(11,30000)
                carPagerAdapter?.notifyDataSetChanged()
                // Back to the first order, so curCarIndex and the rebuilt dots agree.
                viewpagerCar.currentItem = 0
                curCarIndex = 0
                // groupCar is hidden while orders exist and shown when there are none.
                groupCar.visibility = View.GONE
            } else {
                groupCar.visibility = View.VISIBLE
                carPagerAdapter?.notifyDataSetChanged()

            }
            this@HomeFragment.initCarIndexView()

            // needArtical is true on the refresh chain from getBannerListSucc and false for polls
            // and events, which only end the loading state.
            if (needArtical) {
                this@HomeFragment.getArticalList()
            } else {
                dismissLoading()
            }

        }

    }


    /** 筛选*/
    override fun filterActions(): Array<String>? {
        // Only these two broadcast actions reach onReceive.
        return arrayOf("ACTION_CHANGE_CITY", "ACTION_REPORT_CITY")
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        when (intent?.action.toString()) {
            "ACTION_CHANGE_CITY" -> {
                // A city chosen elsewhere is already stored in the app instance; reporting it
                // leads through reportSucc to ACTION_REPORT_CITY and so to a refresh.
                tvCity.text = MyApplication.instances.curCity
                mPresenter.reportCity(MyApplication.instances.curCity)

            }
            "ACTION_REPORT_CITY" -> {
                // The refresh runs onRefresh, which restarts the banner, order and article chain
                // from page 1.
                smartRefreshLayout.autoRefresh()
            }
        }
    }
}
