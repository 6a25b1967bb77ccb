/*
 * Tests the Home tab against the test backend, using a device position taken from the
 * amap.position system property. devicePositionBack clears that property after each test. home
 * grants location unless told not to, launches MainActivity and returns it with Home's view.
 * userWithCar logs in and binds a plate derived from the phone number, and server.enter records
 * parking entries for it. The tests check the located or fallback city, banner colours on the
 * title bar, the arrears and parking cards, and article paging. They also check that web entries
 * and banners open ViewDocActivity with the token, and cover scan results, the camera permission
 * path and park search by keyword.
 */
package com.norlenor.carservice.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.zxing.client.android.Intents
import com.norlenor.carservice.AppTest
import com.norlenor.carservice.MyApplication
import com.norlenor.carservice.R
import com.norlenor.carservice.adapter.BannerPagerAdapter
import com.norlenor.carservice.constants.HttpConstants
import com.norlenor.carservice.ben.PartListBean
import com.norlenor.carservice.ui.MainActivity
import com.norlenor.carservice.ui.common.ViewDocActivity
import com.norlenor.carservice.ui.home.CustomCaptureActivity
import com.norlenor.carservice.ui.home.HomeFragment
import com.norlenor.carservice.ui.home.HomeSearchActivity
import com.norlenor.carservice.ui.map.MapActivity
import com.norlenor.carservice.ui.my.MyCenterFragment
import com.norlenor.carservice.ui.my.login.LoginActivity
import com.norlenor.carservice.ui.my.order.OrderManagerActivity
import com.norlenor.carservice.util.FunUtils
import com.norlenor.carservice.util.PreferenceUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** The Home tab: city, dashboard, web services, scanner and park search. */
class HomeTest : AppTest() {

    @After
    fun devicePositionBack() {
        // Tests set amap.position to fix or disable the position; clearing it keeps one test's
        // setting from reaching the next.
        System.clearProperty("amap.position")
    }

    /** MainActivity with Home shown, location granted unless [locate] is false; Home's view. */
    private fun home(locate: Boolean = true): Pair<MainActivity, View> {
        if (locate) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val main = launch(MainActivity::class.java)
        return main to main.supportFragmentManager.fragments.first { it is HomeFragment }.requireView()
    }

    private fun articles(v: View) = v.findViewById<RecyclerView>(R.id.recyclerview).adapter!!.itemCount

    private fun loadedUrl(doc: Activity): String? {
        // Walks the view tree depth-first and returns the first WebView found, or null; the caller
        // expects one, hence the !!.
        fun web(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { web(g.getChildAt(it)) } }
        // The shadow records the URL last passed to loadUrl, so this is the page the screen
        // actually asked to load.
        return shadowOf(web(doc.window.decorView)!!).lastLoadedUrl
    }

    /** A fresh user with one bound car of its own plate. */
    private fun userWithCar(): Pair<String, String> {
        val token = login()
        // The province prefix plus the phone number's last five characters; a number ending 12345
        // gives 粤H12345. Code 200 confirms the bind.
        val plate = "粤H" + FunUtils.getPhoneNum().takeLast(5)
        assertEquals(200, post("bindCar", "plate" to plate, token = token).get("code").asInt)
        return token to plate
    }

    @Test
    fun dashboardForTheLocatedCityShowsBannersArrearsParkingAndArticles() {
        val (token, plate) = userWithCar()
        // The two entries feed the arrears line and the parked-time card checked below.
        server.enter(plate, "P1002", "A-10", 3000, 60)
        server.enter(plate, "P1001", "B1-010", 75, null)
        // Coordinates that Home resolves to Guangzhou, as asserted below, overriding the default
        // fix.
        System.setProperty("amap.position", "23.1291,113.2644")
        val (_, v) = home()
        until { articles(v) == 10 }
        // The located city is shown, saved under the "city" preference and recorded first in the
        // backend history.
        assertEquals("广州", v.findViewById<TextView>(R.id.tvCity).text.toString())
        assertEquals("广州", PreferenceUtil.getString("city", ""))
        val history = post("getCitys", token = token).getAsJsonObject("data").getAsJsonArray("history")
        assertEquals("广州", history[0].asJsonObject.get("city").asString)
        // llPoint holds three dots here, matching the three banners.
        assertEquals(3, v.findViewById<ViewGroup>(R.id.llPoint).childCount)
        // the title bar takes the colour of the banner shown (the banners turn on by themselves)
        val colours = post("getBannerList").getAsJsonArray("data").map { Color.parseColor(it.asJsonObject.get("color").asString) }
        assertTrue(Color.parseColor("#2F80ED") in colours)
        until { (v.findViewById<View>(R.id.clTop).background as ColorDrawable).color in colours }
        val shown = texts(v)
        // startsWith leaves the rest of the line free; on failure the message prints every shown
        // text.
        assertTrue(shown.toString(), shown.any { it.startsWith("$plate, 有 1 笔欠费") })
        // The card shows the plate with a middle dot after its first two characters.
        assertTrue(shown.contains("粤H·" + plate.drop(2)))
        // Days, hours and the first minute digit are fixed, so the check holds while the last
        // digit moves during the test.
        assertTrue(shown.toString(), shown.any { it.startsWith("已停 00天 01时 1") })
        assertTrue(shown.contains("深圳新增两千个公共停车泊位"))

        // Load-more is triggered only after the refresh state has returned to None. The parking
        // pager is tapped once it has a child, and the tap must open OrderManagerActivity.
        until { v.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).state == RefreshState.None }
        v.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoLoadMore()
        until { articles(v) == 12 && v.findViewById<ViewPager>(R.id.verticalViewPager).childCount > 0 }
        v.findViewById<ViewPager>(R.id.verticalViewPager).getChildAt(0).performClick()
        startedOf(OrderManagerActivity::class.java)
    }

    @Test
    fun carCardFollowsParkingByThePoll() {
        val (_, plate) = userWithCar()
        val (_, v) = home()
        // With no entry yet, the card says so and the vertical pager is GONE.
        until { texts(v).contains("暂无入场信息") }
        assertEquals(View.GONE, v.findViewById<View>(R.id.verticalViewPager).visibility)
        server.enter(plate, "P1003", "SN010", 20, null)
        // Advancing the looper 30 seconds lets Home's timed poll run after the entry is added; the
        // card then shows a stay with no whole hours.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS)
        until { texts(v).any { it.startsWith("已停 00天 00时 2") } }
    }

    @Test
    fun guestSeesBannersButNoArticlesAndIsSentToLogin() {
        val (_, v) = home()
        // the title bar takes one of the banners' colours, whichever banner the turning pager shows
        val colours = post("getBannerList").getAsJsonArray("data").map { Color.parseColor(it.asJsonObject.get("color").asString) }
        // A guest still gets three banner dots and a title colour from the banner list.
        until { v.findViewById<ViewGroup>(R.id.llPoint).childCount == 3 && (v.findViewById<View>(R.id.clTop).background as ColorDrawable).color in colours }
        until { !v.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).isRefreshing }
        assertEquals("深圳", v.findViewById<TextView>(R.id.tvCity).text.toString())
        assertEquals("深圳", PreferenceUtil.getString("city", ""))
        // A guest gets no articles, and each of the three entries opens LoginActivity; startedOf
        // follows each click, so every entry is checked on its own.
        assertEquals(0, articles(v))
        for (id in listOf(R.id.tvCity, R.id.ivMessage, R.id.tvMoreArticle)) {
            v.findViewById<View>(id).performClick()
            startedOf(LoginActivity::class.java)
        }
    }

    @Test
    fun deniedLocationOrNoFixFallsBackToShenzhen() {
        // With location not granted, Home asks for it; the denial is delivered by hand.
        val (main, denied) = home(locate = false)
        val ask = shadowOf(main).lastRequestedPermission
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
            IntArray(ask.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        // A denial falls back to the default city silently, while a granted request with no fix
        // also falls back but shows the failure toast.
        until { denied.findViewById<TextView>(R.id.tvCity).text.toString() == "深圳" }
        assertEquals("深圳", PreferenceUtil.getString("city", ""))
        assertFalse(ShadowToast.showedToast("定位失败"))

        // Both the saved preference and the in-memory city are cleared, so the second Home cannot
        // reuse the first run's city.
        PreferenceUtil.saveString("city", "")
        MyApplication.instances.curCity = ""
        System.setProperty("amap.position", "off")
        val v = home().second
        until { v.findViewById<TextView>(R.id.tvCity).text.toString() == "深圳" }
        assertTrue(ShadowToast.showedToast("定位失败"))
        assertEquals("深圳", MyApplication.instances.curCity)
    }

    @Test
    fun webServicesOpenWithTheToken() {
        val token = login()
        val (main, v) = home()
        until { articles(v) == 10 }
        // Each entry must open ViewDocActivity with its title and a URL ending in the token; two
        // entries share the member title.
        val entries = listOf(R.id.tvPart to "驾照查分", R.id.tvCharge to "违章查询", R.id.tvJoin to "会员",
            R.id.goCarGroup to "车位拼团", R.id.btn_joinMember to "会员", R.id.btn_dailySign to "每日签到")
        for ((id, title) in entries) {
            v.findViewById<View>(id).performClick()
            val i = startedOf(ViewDocActivity::class.java)
            assertEquals(title, i.getStringExtra("title"))
            assertTrue(i.getStringExtra("url")!!.endsWith("token=$token"))
        }
        // The My tab's sign link is checked on the URL the WebView loaded, not only on the intent.
        main.supportFragmentManager.fragments.first { it is MyCenterFragment }.requireView().findViewById<View>(R.id.sign_tv).performClick()
        val sign = launch(ViewDocActivity::class.java, startedOf(ViewDocActivity::class.java))
        assertTrue(shown(sign, "每日签到"))
        assertTrue(loadedUrl(sign)!!.endsWith("token=$token"))

        val pager = v.findViewById<ViewPager>(R.id.viewpager)
        val banners = pager.adapter as BannerPagerAdapter
        // Waits until three banners have arrived and the first has a link.
        until { banners.mList.size == 3 && !banners.mList[0].clickUrl.isNullOrEmpty() }
        // tapBanner builds position i's page straight from the adapter, clicks it and destroys it
        // again, so the turning pager never has to be scrolled.
        fun tapBanner(i: Int) {
            val page = banners.instantiateItem(pager, i) as View
            page.performClick()
            banners.destroyItem(pager, i, page)
        }
        tapBanner(2)
        // generateSequence drains every pending started intent, so no ViewDocActivity start can
        // hide behind another.
        assertTrue("a banner without a link opens nothing", generateSequence { nextStarted() }.none { it.component?.className == ViewDocActivity::class.java.name })
        tapBanner(0)
        // The first banner loads BASE_URL plus its activity path with no token appended.
        assertEquals(HttpConstants.BASE_URL + "h5/activity?id=B1", loadedUrl(launch(ViewDocActivity::class.java, startedOf(ViewDocActivity::class.java))))
    }

    @Test
    fun scanOpensTheScannedPageWithTheTokenOnlyForServiceHosts() {
        val token = login()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val (main, v) = home()
        var lastAsked: Intent? = null
        // Clicks the scan icon, checks that CustomCaptureActivity was started for a result, and
        // returns its content under Intents.Scan.RESULT, or no data when contents is null. It
        // returns the last ViewDocActivity intent started afterwards, or null.
        fun scan(resultCode: Int, contents: String?): Intent? {
            v.findViewById<View>(R.id.ivAdd).performClick()
            val asked = shadowOf(main).nextStartedActivityForResult
            assertEquals(CustomCaptureActivity::class.java.name, asked.intent.component!!.className)
            lastAsked = asked.intent
            shadowOf(main).receiveResult(asked.intent, resultCode, contents?.let { Intent().putExtra(Intents.Scan.RESULT, it) })
            ShadowLooper.idleMainLooper()
            return generateSequence { nextStarted() }.lastOrNull { it.component?.className == ViewDocActivity::class.java.name }
        }
        // Only the https address on the service host gets the token appended. The http address on
        // that host and the other host open unchanged, and a cancelled scan opens nothing and
        // shows a toast.
        val page = scan(Activity.RESULT_OK, "https://service.carpark.example/page/pay")!!
        // The capture screen is launched with the recorded intent to check that it shows its
        // title.
        assertTrue(shown(launch(CustomCaptureActivity::class.java, lastAsked), "扫描"))
        assertEquals("https://service.carpark.example/page/pay?token=$token", page.getStringExtra("url"))
        assertEquals("http://service.carpark.example/x", scan(Activity.RESULT_OK, "http://service.carpark.example/x")!!.getStringExtra("url"))
        assertEquals("https://other.example/a", scan(Activity.RESULT_OK, "https://other.example/a")!!.getStringExtra("url"))
        assertEquals(null, scan(Activity.RESULT_CANCELED, null))
        assertEquals("取消", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun cameraDeniedDoesNotScan() {
        val (main, v) = home()
        v.findViewById<View>(R.id.ivAdd).performClick()
        val ask = shadowOf(main).lastRequestedPermission
        // Only CAMERA is requested; denying it shows a toast and no capture screen is started.
        assertEquals(Manifest.permission.CAMERA, ask.requestedPermissions.single())
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        ShadowLooper.idleMainLooper()
        assertTrue(ShadowToast.showedToast("请同意权限再使用"))
        assertTrue(generateSequence { shadowOf(main).nextStartedActivityForResult }.none { it.intent.component?.className == CustomCaptureActivity::class.java.name })
    }

    @Test
    fun searchFindsParksByKeywordAndOpensTheMap() {
        val (_, v) = home()
        v.findViewById<View>(R.id.tvSearch).performClick()
        val search = launch(HomeSearchActivity::class.java, startedOf(HomeSearchActivity::class.java))
        val et = search.findViewById<EditText>(R.id.etSearch)
        val list = search.findViewById<RecyclerView>(R.id.recyclerview)
        et.setText("福田")
        // The search runs on the IME search action, not on each keystroke, and five parks match
        // the keyword.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        until { list.adapter!!.itemCount == 5 }
        ShadowLooper.idleMainLooper()
        assertTrue(shown(search, "会展中心停车场"))
        assertFalse(shown(search, "宝安中心停车场"))
        // each park's distance from the device, as the map's near-by list gives it
        val km = post("getNearByPart", "lat" to "22.5431", "lng" to "114.0579").getAsJsonArray("data")
            .associate { it.asJsonObject.get("parkName").asString to it.asJsonObject.get("distance").asString + "km" }
        (0 until list.childCount).map { texts(list.getChildAt(it)) }.forEach { assertTrue(it.toString(), it.contains(km[it[0]])) }
        // The first row opens MapActivity with its park passed as a serializable PartListBean.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val bean = startedOf(MapActivity::class.java).getSerializableExtra("bean") as PartListBean
        assertTrue(bean.parkLocation.contains("福田"))

        // A keyword matching nothing shows a toast and empties the list.
        et.setText("火星")
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        until { ShadowToast.showedToast("未找到相关车场") }
        assertEquals(0, list.adapter!!.itemCount)

        // without a fix the parks are still found, with no distance
        System.setProperty("amap.position", "off")
        // A new search screen started after the position is turned off still lists parks, but no
        // text ends in "km".
        val blind = launch(HomeSearchActivity::class.java)
        blind.findViewById<EditText>(R.id.etSearch).run { setText("福田"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        until { shown(blind, "会展中心停车场") }
        assertFalse(texts(blind.window.decorView).any { it.endsWith("km") })
    }
}
