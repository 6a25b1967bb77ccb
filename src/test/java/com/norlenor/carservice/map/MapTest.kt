/*
 * Checks the parking map screen under Robolectric against the backend's park data. It covers the
 * park list and its markers, search, camera moves, the detail panel, favourites and navigation.
 * Location permission is granted before each test. The amap.position property, which one test sets
 * to place the device, is cleared after each test, so it does not carry over. The helpers read
 * screens without relying on what the RecyclerView laid out: rows binds a fresh holder for every
 * adapter position, and markers and camera read the map object the MapView holds.
 */
package com.norlenor.carservice.map

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.norlenor.carservice.AppTest
import com.norlenor.carservice.R
import com.norlenor.carservice.ui.MainActivity
import com.norlenor.carservice.ui.map.MapActivity
import com.norlenor.carservice.ui.my.favorate.MyCollectActivity
import com.norlenor.carservice.util.DisplayUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

class MapTest : AppTest() {
    /**
     * Marker icon for each occupancy word that can appear in a row's status text; a test matches
     * each marker's icon through the word its row's status contains.
     */
    private val icons = mapOf("充足" to R.mipmap.ic_part_enough, "正常" to R.mipmap.ic_part_normal,
        "紧张" to R.mipmap.ic_part_not_enough, "已满" to R.mipmap.ic_part_full)
    /**
     * The enlarged icons a marker takes while its park's detail is open; none may remain after the
     * detail closes.
     */
    private val bigIcons = setOf(R.mipmap.ic_part_enough_big, R.mipmap.ic_part_normal_big, R.mipmap.ic_part_not_enough_big, R.mipmap.ic_part_full_big)

    @Before
    fun grantLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    @After
    fun resetPosition() {
        System.clearProperty("amap.position")
    }

    /** Each row of a list, bound by its adapter. */
    @Suppress("UNCHECKED_CAST")
    private fun rows(activity: Activity, id: Int = R.id.recyclerview): List<View> {
        // Binds a new holder for every adapter position instead of reading the RecyclerView's
        // children. Rows scrolled off or not yet laid out are therefore included, and clicks on
        // them reach the listeners the adapter set while binding.
        val rv = activity.findViewById<RecyclerView>(id)
        val a = rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return (0 until a.itemCount).map { i -> a.createViewHolder(rv, a.getItemViewType(i)).also { a.bindViewHolder(it, i) }.itemView }
    }

    /**
     * A row's first text is taken as its name.
     */
    private fun names(activity: Activity, id: Int = R.id.recyclerview) = rows(activity, id).map { texts(it)[0] }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** The detail panel's park name (near-by rows use the same id). */
    private fun name(map: MapActivity) = map.findViewById<View>(R.id.clDetailSimple).findViewById<TextView>(R.id.tvPartName).text.toString()

    /**
     * Markers currently on the map's screen, read from the map object the MapView holds.
     */
    private fun markers(map: MapActivity): List<Marker> = map.findViewById<MapView>(R.id.mapView).map.mapScreenMarkers

    /**
     * Reads AMap's private target field by reflection, giving the point the camera was last moved
     * to.
     */
    private fun camera(map: MapActivity) =
        AMap::class.java.getDeclaredField("target").apply { isAccessible = true }.get(map.findViewById<MapView>(R.id.mapView).map) as LatLng

    /**
     * compoundDrawablesRelative is ordered start, top, end, bottom, so index 1 is the icon above
     * the label; its resource id tells collected from not collected.
     */
    private fun collectIcon(map: MapActivity) = shadowOf(map.findViewById<TextView>(R.id.tvCollect).compoundDrawablesRelative[1]).createdFromResId

    /**
     * Taps the home screen's map button, launches the map with the intent that tap started, and
     * waits until the map's list has rows.
     */
    private fun openMapFrom(main: MainActivity): MapActivity {
        main.findViewById<View>(R.id.ivMap).performClick()
        val map = launch(MapActivity::class.java, startedOf(MapActivity::class.java))
        waitUntil { rows(map).isNotEmpty() }
        return map
    }

    private fun openMap() = openMapFrom(launch(MainActivity::class.java))

    /** Opens the detail of the nearest park (福田中心区地下停车场, P1001, from the default position). */
    private fun openNearest(): MapActivity = openMap().also { map ->
        rows(map)[0].performClick()
        // Waits on the detail panel's name, which shows that the tap opened that park's detail.
        waitUntil { name(map) == "福田中心区地下停车场" }
    }

    /**
     * Sends one MotionEvent at the given point with a down time of 0; x defaults to the view's
     * horizontal centre.
     */
    private fun touch(v: View, action: Int, y: Float, x: Float = v.width / 2f) =
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0))

    @Test
    fun homeCarCardOpensMapListingParksByDistanceWithStatusMarkers() {
        // The plate is built from the last five digits of a fresh phone number, so it changes with
        // the number.
        val phone = newPhone()
        post("bindCar", "plate" to "粤T" + phone.takeLast(5), token = login(phone))
        val main = launch(MainActivity::class.java)
        // The car card is tapped only once the home screen shows its no-entry text.
        until { texts(main.window.decorView).contains("暂无入场信息") }
        main.findViewById<View>(R.id.clPart).performClick()
        val map = launch(MapActivity::class.java, startedOf(MapActivity::class.java))
        waitUntil { rows(map).isNotEmpty() }

        // Each row's texts by position: 0 is the name, 1 the distance ending in km, 3 the status
        // with free and total spaces, and 4 onward the tags.
        val list = rows(map).map { texts(it) }
        assertEquals("福田中心区地下停车场", list[0][0])
        val km = list.map { it[1].removeSuffix("km").toFloat() }
        // Distances must already be in ascending order, so row 0 is the nearest park.
        assertEquals(km.sorted(), km)
        assertEquals(listOf("停车场", "带充泊位"), list[0].drop(4))
        assertEquals(listOf("停车场"), list.first { it[0] == "会展中心停车场" }.drop(4))
        // There is one marker per listed park, and each marker's icon is the one for the occupancy
        // word in its park's status.
        assertEquals(list.size, markers(map).size)
        for (m in markers(map)) {
            val state = list.first { it[0] == m.title }[3]
            assertEquals(m.title, icons.entries.first { state.contains(it.key) }.value, m.icon.resId)
        }
        // A full park's status shows 0 free spaces.
        assertTrue(list.any { it[3].startsWith("车位已满: 0/") })
    }

    @Test
    fun keywordNarrowsTheListAndOneWithNoMatchKeepsIt() {
        val map = openMap()
        val search = map.findViewById<EditText>(R.id.etSearch)
        search.setText("会展")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Searching for part of a name leaves one row and one marker.
        waitUntil { rows(map).size == 1 }
        assertEquals(listOf("会展中心停车场"), names(map))
        assertEquals(listOf("会展中心停车场"), markers(map).map { it.title })

        search.setText("没有这个停车场")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // A search with no match ends when the loading dialog closes, and the previous result
        // stays in the list.
        waitUntil { !ShadowDialog.getLatestDialog().isShowing }
        assertEquals(listOf("会展中心停车场"), names(map))
    }

    @Test
    fun chosenCityElsewhereCentresOnTheNearestParkAndMyLocationReturns() {
        val main = launch(MainActivity::class.java)
        // Waits for the located city, then overrides it, so the map opens for a city the device is
        // not in.
        waitUntil { app.curCity == "深圳" }
        app.curCity = "广州" // as chosen on the city screen, while the device stays in Shenzhen
        val map = openMapFrom(main)
        // With the chosen city elsewhere, the camera centres on the nearest listed park's marker.
        val nearest = markers(map).first { it.title == names(map)[0] }.position
        assertEquals(nearest.latitude, camera(map).latitude, 1e-9)
        assertEquals(nearest.longitude, camera(map).longitude, 1e-9)

        // My-location moves the camera back to the device, at the coordinates the favourites test
        // posts as the device's position.
        map.findViewById<View>(R.id.ivMyLoc).performClick()
        assertEquals(22.5431, camera(map).latitude, 1e-9)
        assertEquals(114.0579, camera(map).longitude, 1e-9)
    }

    @Test
    fun deniedLocationClosesTheMap() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val map = launch(MapActivity::class.java)
        val asked = shadowOf(map).lastRequestedPermission
        // The map asks for location with request code 100; answering that request with every
        // permission denied finishes the activity.
        assertEquals(100, asked.requestCode)
        map.onRequestPermissionsResult(100, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        assertTrue(map.isFinishing)
    }

    @Test
    fun markerTapShowsDetailWithFeeRuleBerthsAndNearParks() {
        // The device is placed at one park; the test expects a tap at the map's centre to land on
        // that park's marker.
        System.setProperty("amap.position", "22.544,114.065") // standing at 深南大道路边泊位
        val map = openMap()
        // Row 0 is the park the device stands at; its free/total counts after ": " must reappear
        // in the detail's remaining-spaces line.
        val counts = texts(rows(map)[0])[3].substringAfter(": ")
        val mapView = map.findViewById<MapView>(R.id.mapView)
        touch(mapView, MotionEvent.ACTION_DOWN, mapView.height / 2f)
        touch(mapView, MotionEvent.ACTION_UP, mapView.height / 2f)
        waitUntil { name(map) == "深南大道路边泊位" }
        assertEquals("余位: $counts", text(map, R.id.tvLeftNum))
        // The fee description is shown as plain text, without its HTML paragraph tags.
        assertTrue(text(map, R.id.tvDes).startsWith("15分钟内免费"))
        assertFalse(text(map, R.id.tvDes).contains("<p>"))
        // The tapped marker switches to an enlarged icon.
        assertTrue(markers(map).first { it.title == "深南大道路边泊位" }.icon.resId in bigIcons)

        // The park has eight berths, the first numbered SN001; berth 0 shows the full background
        // and berth 2 the empty one.
        val berths = rows(map, R.id.recyclerviewBetch)
        assertEquals(8, berths.size)
        fun look(i: Int) = shadowOf(berths[i].findViewById<View>(R.id.tvBetchState).background).createdFromResId
        assertEquals("SN001", berths[0].findViewById<TextView>(R.id.tvBetchNumber).text.toString())
        assertEquals(R.mipmap.ic_betch_full, look(0))
        assertEquals(R.mipmap.ic_betch_empty, look(2))

        // The near-by list loads after the detail; it holds five parks and leaves out the open
        // one. Tapping its first row opens that park's detail.
        waitUntil { rows(map, R.id.recyclerviewNear).isNotEmpty() }
        val near = names(map, R.id.recyclerviewNear)
        assertEquals(5, near.size)
        assertFalse(near.contains("深南大道路边泊位"))
        rows(map, R.id.recyclerviewNear)[0].performClick()
        waitUntil { name(map) == near[0] }

        // Closing the detail brings the park list back and returns every marker to its small icon.
        map.findViewById<View>(R.id.ivClose).performClick()
        assertTrue(map.findViewById<View>(R.id.clList).isShown)
        assertTrue(markers(map).none { it.icon.resId in bigIcons })
    }

    @Test
    fun refreshShowsWhatChangedMeanwhile() {
        val token = login()
        val map = openNearest()
        // The park starts uncollected. A collect posted straight to the backend, as from another
        // phone of the same user, shows only after refresh is tapped.
        assertEquals(R.mipmap.ic_part_collect, collectIcon(map))
        post("collectPart", "parkId" to "P1001", token = token) // the same user, on another phone
        map.findViewById<View>(R.id.tvRefresh).performClick()
        waitUntil { collectIcon(map) == R.mipmap.ic_collected }
    }

    @Test
    fun detailPanelExpandsAndAPullDownPastItsTopFoldsIt() {
        val map = openNearest()
        val panel = map.findViewById<View>(R.id.clPartDetail)
        // Tapping the header area expands the panel to 500dp.
        map.findViewById<View>(R.id.layoutB).performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(DisplayUtil.dip2px(map, 500f), panel.layoutParams.height)

        val scroll = map.findViewById<View>(R.id.scrollView)
        // A 250-pixel downward drag (y from 50 to 300) that starts with the content scrolled to
        // the top folds the panel back to 220dp.
        assertEquals(0, scroll.scrollY)
        touch(scroll, MotionEvent.ACTION_DOWN, 50f)
        touch(scroll, MotionEvent.ACTION_MOVE, 150f)
        touch(scroll, MotionEvent.ACTION_MOVE, 300f)
        touch(scroll, MotionEvent.ACTION_UP, 300f)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(DisplayUtil.dip2px(map, 220f), panel.layoutParams.height)
    }

    @Test
    fun collectThenUncollectFromTheDetail() {
        val token = login()
        val map = openNearest()
        // Park ids in the user's favourites, as the backend lists them.
        fun favourites() = post("getCollectList", token = token).getAsJsonArray("data").map { it.asJsonObject["parkId"].asString }
        map.findViewById<View>(R.id.tvCollect).performClick()
        // Each tap toggles the park: the toast, the icon and the backend's list all change
        // together.
        waitUntil { ShadowToast.getTextOfLatestToast() == "收藏成功" }
        assertEquals(R.mipmap.ic_collected, collectIcon(map))
        assertEquals(listOf("P1001"), favourites())

        map.findViewById<View>(R.id.tvCollect).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "取消收藏" }
        assertEquals(R.mipmap.ic_part_collect, collectIcon(map))
        assertEquals(emptyList<String>(), favourites())
    }

    @Test
    fun collectingNeedsLogin() {
        // Without login, collecting is refused with a toast and the icon stays unchanged.
        val map = openNearest()
        map.findViewById<View>(R.id.tvCollect).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "请先登录" }
        assertEquals(R.mipmap.ic_part_collect, collectIcon(map))
    }

    @Test
    fun goStartsDrivingNavigationToThePark() {
        val map = openNearest()
        map.findViewById<View>(R.id.tvGo).performClick()
        // The navigation request is read from the toast text, which carries the park name, its
        // coordinates and driving mode.
        assertEquals("导航至 福田中心区地下停车场 (22.541,114.058) 驾车", ShadowToast.getTextOfLatestToast())
    }

    @Test
    @Config(qualifiers = "h800dp") // the My list shows down to "我的收藏"
    fun favouritesListOpensTheParkOnTheMapAndRemovesIt() {
        val token = login()
        // One park is collected through the backend before any screen opens.
        post("collectPart", "parkId" to "P1007", token = token)
        val main = launch(MainActivity::class.java)
        main.findViewById<View>(R.id.clBar4).performClick()
        settle()
        // Exactly one view holds the favourites text, and its parent takes the click.
        val row = ArrayList<View>().also { main.window.decorView.findViewsWithText(it, "我的收藏", View.FIND_VIEWS_WITH_TEXT) }.single()
        (row.parent as View).performClick()
        val list = launch(MyCollectActivity::class.java, startedOf(MyCollectActivity::class.java))
        waitUntil { rows(list).isNotEmpty() }
        assertEquals(listOf("东门老街停车场"), names(list))
        // the distance from the device (in Futian) as the map's near-by list gives it, and the free/total spaces
        val park = post("getNearByPart", "lat" to "22.5431", "lng" to "114.0579").getAsJsonArray("data").map { it.asJsonObject }
            .first { it.get("parkId").asString == "P1007" }
        assertTrue(texts(rows(list)[0]).containsAll(listOf(park.get("distance").asString + "km",
            "余位: " + park.get("spaceLeftNum").asString + "/" + park.get("spaceNum").asString)))

        // Tapping a row's content opens the map at that park's detail, already shown as collected.
        rows(list)[0].findViewById<View>(R.id.clContent).performClick()
        val map = launch(MapActivity::class.java, startedOf(MapActivity::class.java))
        waitUntil { name(map) == "东门老街停车场" }
        assertEquals(R.mipmap.ic_collected, collectIcon(map))

        // The clear button removes the favourite on the backend, and the emptied list shows its
        // empty view.
        rows(list)[0].findViewById<View>(R.id.tvClear).performClick()
        waitUntil { rows(list).isEmpty() }
        assertTrue(list.findViewById<View>(R.id.empty_tv).isShown)
        assertEquals(0, post("getCollectList", token = token).getAsJsonArray("data").size())
    }
}
