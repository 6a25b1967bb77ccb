/*
 * Tests screens reached from Home. home grants location, launches MainActivity and waits until
 * Home's article list holds 10 rows. open clicks a view and launches, as a real activity, the
 * intent that click started. The city tests check ChooseCityActivity's history, hot, letter and
 * full lists, and that picking a new city updates the backend history, refreshes Home and sends
 * one ACTION_CHANGE_CITY broadcast. They also check that picking the current city sends none.
 * HomeCitySearchActivity is driven through its activity result. The other tests page the news list
 * and count an article view, fill the message list after a bind, and open a share sheet.
 */
package com.norlenor.carservice.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.carservice.AppTest
import com.norlenor.carservice.MyApplication
import com.norlenor.carservice.R
import com.norlenor.carservice.ui.MainActivity
import com.norlenor.carservice.ui.common.ViewDocActivity
import com.norlenor.carservice.ui.home.ArticalListActivity
import com.norlenor.carservice.ui.home.ChooseCityActivity
import com.norlenor.carservice.ui.home.HomeCitySearchActivity
import com.norlenor.carservice.ui.home.HomeFragment
import com.norlenor.carservice.ui.home.MessageActivity
import com.norlenor.carservice.util.FunUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Screens opened from Home: choosing and searching a city, news, messages, sharing a page. */
class HomeScreensTest : AppTest() {

    private fun home(): View {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val main = launch(MainActivity::class.java)
        val v = main.supportFragmentManager.fragments.first { it is HomeFragment }.requireView()
        // 10 is the first page of articles; reaching it means Home has finished its first load.
        until { v.findViewById<RecyclerView>(R.id.recyclerview).adapter!!.itemCount == 10 }
        return v
    }

    private fun open(from: View, id: Int, cls: Class<out Activity>): Activity {
        from.findViewById<View>(id).performClick()
        // startedOf finds the intent the click started for cls, so the screen is launched exactly
        // as the app asked for it.
        return launch(cls, startedOf(cls))
    }

    private fun list(a: Activity, id: Int = R.id.recyclerview) = a.findViewById<RecyclerView>(id)

    /** Taps the row of list [id] that shows [text]. */
    private fun tapRow(a: Activity, id: Int, text: String) {
        val r = list(a, id)
        (0 until r.childCount).map { r.getChildAt(it) }.first { texts(it).contains(text) }.performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * The backend's city history for the token, newest first as the assertions below read it.
     */
    private fun history(token: String) =
        post("getCitys", token = token).getAsJsonObject("data").getAsJsonArray("history").map { it.asJsonObject.get("city").asString }

    /**
     * Counts every ACTION_CHANGE_CITY broadcast the app has sent so far, as recorded by the shadow
     * application.
     */
    private fun cityChanges() = shadowOf(app).broadcastIntents.count { it.action == "ACTION_CHANGE_CITY" }

    @Test
    fun chosenCityIsReportedAndHomeRefreshes() {
        val token = login()
        val v = home()
        val choose = open(v, R.id.tvCity, ChooseCityActivity::class.java)
        // Waits for the full list, then idles so that the nested history, hot and letter lists lay
        // out too.
        until { list(choose).adapter!!.itemCount == 27 }
        ShadowLooper.idleMainLooper()
        // The only history entry is the city Home located, which the header below also shows.
        assertEquals(listOf("深圳"), texts(list(choose, R.id.recyclerviewHistory)))
        assertEquals(listOf("北京", "上海", "广州", "深圳", "杭州", "成都", "东莞", "武汉"), texts(list(choose, R.id.recyclerviewHot)))
        // Each letter row holds one letter, so joining them gives the index in list order.
        assertEquals("BCDFGHJKNQSTWXZ", texts(list(choose, R.id.recyclerviewLetter)).joinToString(""))
        assertTrue(shown(choose, "定位城市: 深圳"))

        val articles = v.findViewById<RecyclerView>(R.id.recyclerview).adapter!!
        // A second page is loaded first (10 to 12 articles), so the later drop back to 10 proves
        // that the city change reloads the list from page one.
        until { v.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).state == RefreshState.None }
        v.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoLoadMore()
        until { articles.itemCount == 12 && v.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).state == RefreshState.None }
        tapRow(choose, R.id.recyclerviewHot, "杭州")
        assertTrue(choose.isFinishing)
        // The backend history updates asynchronously, so the test waits for the new city to lead
        // before checking the full order.
        until { history(token).first() == "杭州" }
        assertEquals(listOf("杭州", "深圳"), history(token))
        assertEquals("杭州", v.findViewById<TextView>(R.id.tvCity).text.toString())
        until { articles.itemCount == 10 }
    }

    @Test
    fun cityListIsGroupedByLetterAndTheCurrentCityChangesNothing() {
        login()
        val choose = open(home(), R.id.tvCity, ChooseCityActivity::class.java)
        until { list(choose).adapter!!.itemCount == 27 }
        ShadowLooper.idleMainLooper()
        // single() asserts that each attached row shows one text; the first five run through the
        // letters B, C, C, C, D.
        val all = list(choose).let { r -> (0 until r.childCount).map { texts(r.getChildAt(it)).single() } }
        assertEquals(listOf("北京", "成都", "重庆", "长沙", "东莞"), all.take(5))

        tapRow(choose, R.id.recyclerviewLetter, "W")
        assertEquals("W", choose.findViewById<TextView>(R.id.tvTip).text.toString())

        // Choosing the city already current, from the history or from the hot list, closes the
        // screen but broadcasts nothing, so the count stays unchanged.
        val before = cityChanges()
        tapRow(choose, R.id.recyclerviewHistory, "深圳")
        assertTrue(choose.isFinishing)
        val again = launch(ChooseCityActivity::class.java)
        until { list(again).adapter!!.itemCount == 27 }
        tapRow(again, R.id.recyclerviewHot, "深圳")
        assertTrue(again.isFinishing)
        assertEquals(before, cityChanges())
    }

    @Test
    fun cityIsFoundByNameOrInitialAndReturned() {
        login()
        val choose = open(home(), R.id.tvCity, ChooseCityActivity::class.java)
        until { list(choose).adapter!!.itemCount == 27 }
        choose.findViewById<View>(R.id.etSearch).performClick()
        // The search screen is started for a result. The test launches it with that intent and
        // later feeds its result back to the chooser by hand.
        val asked = shadowOf(choose).nextStartedActivityForResult
        val search = launch(HomeCitySearchActivity::class.java, asked.intent)
        val et = search.findViewById<EditText>(R.id.etSearch)
        // found sets the query and idles the looper, so the filtered list is read after it
        // updates.
        fun found(q: String): List<String> {
            et.setText(q)
            ShadowLooper.idleMainLooper()
            return texts(list(search))
        }
        // "h" matches by initial and gives three cities in list order, one character matches
        // inside names, and an unknown city gives an empty list.
        assertEquals(listOf("杭州", "合肥", "惠州"), found("h"))
        assertEquals(setOf("广州", "杭州", "福州", "惠州", "苏州", "郑州"), found("州").toSet())
        assertEquals(emptyList<String>(), found("拉萨"))
        found("合")
        tapRow(search, R.id.recyclerview, "合肥")
        assertTrue(search.isFinishing)
        // The search screen's recorded result code and intent are delivered to the chooser as if
        // the system had returned them.
        shadowOf(choose).receiveResult(asked.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        // The chooser applies the returned city, closes, and sends exactly one change broadcast.
        assertEquals("合肥", MyApplication.instances.curCity)
        assertTrue(choose.isFinishing)
        assertEquals(1, cityChanges())
    }

    @Test
    fun newsPagesAndOpensAnArticle() {
        val token = login()
        val news = open(home(), R.id.tvMoreArticle, ArticalListActivity::class.java)
        until { list(news).adapter!!.itemCount == 10 }
        until { news.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).state == RefreshState.None }
        news.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoLoadMore()
        until { list(news).adapter!!.itemCount == 12 }
        // views reads article A1's view count from the backend; a page size of 20 lets one request
        // cover all 12 listed articles.
        val views = { post("getArticalList", "pageNo" to "1", "pageSize" to "20", token = token).getAsJsonArray("data")
            .map { it.asJsonObject }.first { it.get("id").asString == "A1" }.get("viewNum").asInt }
        val before = views()
        ShadowLooper.idleMainLooper()
        // The looper is idled first, so the holder at position 0 is bound before it is tapped.
        list(news).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The detail page gets a fixed title and a URL ending in the article's id.
        val i = startedOf(ViewDocActivity::class.java)
        assertEquals("资讯详情", i.getStringExtra("title"))
        assertTrue(i.getStringExtra("url")!!.endsWith("h5/article?id=A1"))
        waitUntil { views() == before + 1 } // the open is counted
    }

    @Test
    fun messagesShowTheEmptyStateThenNewMessages() {
        val token = login()
        val msgs = open(home(), R.id.ivMessage, MessageActivity::class.java)
        // A fresh user starts with the empty state and its text.
        until { msgs.findViewById<View>(R.id.clNoData).visibility == View.VISIBLE }
        assertTrue(shown(msgs, "暂无消息"))

        // Binding a plate built from FunUtils.getPhoneNum() gives this user a message; a manual
        // refresh then loads it.
        post("bindCar", "plate" to "粤K" + FunUtils.getPhoneNum().takeLast(5), token = token)
        msgs.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
        until { list(msgs).adapter!!.itemCount == 1 }
        ShadowLooper.idleMainLooper()
        assertTrue(shown(msgs, "车辆绑定成功"))
        // Once a message exists the empty-state view is hidden, not just covered.
        assertEquals(View.GONE, msgs.findViewById<View>(R.id.clNoData).visibility)
    }

    @Test
    fun shareButtonOpensTheShareSheet() {
        // The showShare extra turns on the share button; the second launch without it leaves the
        // button GONE.
        val doc = launch(ViewDocActivity::class.java, Intent(app, ViewDocActivity::class.java)
            .putExtra("title", "活动").putExtra("url", "http://127.0.0.1/").putExtra("showShare", true))
        doc.findViewById<View>(R.id.right_but_view).performClick()
        ShadowLooper.idleMainLooper()
        // The share sheet is a PopupWindow; tapping one target dismisses it.
        val sheet = shadowOf(app).latestPopupWindow
        assertTrue(sheet.isShowing)
        tap(sheet.contentView, "朋友圈")
        assertFalse(sheet.isShowing)
        val plain = launch(ViewDocActivity::class.java, Intent(app, ViewDocActivity::class.java).putExtra("url", "http://127.0.0.1/"))
        assertEquals(View.GONE, plain.findViewById<View>(R.id.right_but_view).visibility)
    }
}
