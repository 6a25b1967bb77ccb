/*
 * Drives the Service tab of MainActivity under Robolectric. Each test opens the tab through
 * serviceTab and waits for the car pager and the service list to fill from the backend that post
 * also reaches, then checks the shown texts. The first test logs into a fixed account with
 * location granted and expects two cars and a coupon. It then follows one car card to
 * CarCheckActivity and switches city by broadcast. The second test runs as a guest, then binds a
 * car from AddCarActivity and waits for the pager to grow from 0 to 1.
 */
package com.norlenor.carservice.car

import android.Manifest
import android.content.Intent
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.norlenor.carservice.AppTest
import com.norlenor.carservice.MyApplication
import com.norlenor.carservice.R
import com.norlenor.carservice.ui.MainActivity
import com.norlenor.carservice.ui.home.AddCarActivity
import com.norlenor.carservice.ui.my.car.CarCheckActivity
import com.norlenor.carservice.util.FunUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

class ServiceTabTest : AppTest() {
    /** Opens the Service tab by the bottom bar, or by Home's "更多". */
    private fun serviceTab(entry: Int = R.id.clBar2): Pair<MainActivity, View> {
        val main = launch(MainActivity::class.java)
        main.findViewById<View>(entry).performClick()
        ShadowLooper.idleMainLooper()
        // fragments[1] takes the second fragment the manager holds as the Service tab. The looper
        // is idled first so that the click's fragment transaction has run.
        val tab = main.supportFragmentManager.fragments[1].requireView()
        assertTrue(tab.isShown)
        return main to tab
    }

    private fun pager(tab: View) = tab.findViewById<ViewPager>(R.id.viewpagerCar)

    @Test
    fun showsServicesTheUsersTwoCarsAndRewards() {
        FunUtils.saveToken(post("user/login/passwd", "phone" to "13800138000", "passwd" to "123456").get("data").asString)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val (main, tab) = serviceTab()
        // Waits for both the two cars of that account and the coupon text before anything is read.
        waitUntil { pager(tab).adapter!!.count == 2 && texts(tab).contains("加油满200减20") }
        // the located city's services only, and another city's once it is chosen
        waitUntil { texts(tab).count { it == "洗车美容" } == 1 && texts(tab).contains("保养维修") }
        val shown = texts(tab)
        assertTrue(shown.containsAll(listOf("洗车美容", "加油优惠", "加油满200减20", "￥  20")))
        // certified: violations, fine in yuan, days to inspection; not certified: prompts
        assertTrue(shown.containsAll(listOf("粤B12345", "2", "￥300.00", "120")))
        assertTrue(shown.containsAll(listOf("粤B8K866", "去认证", "￥0")))

        // The card is found among the pager's attached children by the plate it shows, not by its
        // position.
        val second = (0 until pager(tab).childCount).map { pager(tab).getChildAt(it) }.first { texts(it).contains("粤B8K866") }
        second.findViewById<View>(R.id.clObey).performClick()
        val check = nextStarted()!!
        assertEquals(CarCheckActivity::class.java.name, check.component!!.className)
        assertEquals("粤B8K866", check.getStringExtra("plate"))
        // The tap starts CarCheckActivity with the plate as the "plate" extra and leaves
        // MainActivity running.
        assertFalse(main.isFinishing)

        // The city is set before the broadcast, so the tab reloads for the new city; the wait
        // checks that the other city's entry disappears.
        MyApplication.instances.curCity = "广州"
        app.sendBroadcast(Intent("ACTION_CHANGE_CITY"))
        waitUntil { texts(tab).contains("洗车美容") && !texts(tab).contains("保养维修") }
    }

    @Test
    fun guestSeesServicesWithoutCarsThenABoundCarAppears() {
        FunUtils.clearToken()
        val (_, tab) = serviceTab(R.id.tvMore)
        waitUntil { texts(tab).contains("洗车美容") && texts(tab).contains("加油满200减20") }
        // settle lets late responses land, so the empty pager and the absence of any toast are
        // checked after loading ends.
        settle()
        assertEquals(0, pager(tab).adapter!!.count)
        assertEquals(null, ShadowToast.getTextOfLatestToast())

        // ACTION_BIND_CAR from the add-car screen refreshes the cars
        login()
        val add = launch(AddCarActivity::class.java)
        val plate = CarTest.newPlate()
        typePlate(add, plate)
        add.findViewById<View>(R.id.tvCommit).performClick()
        // AddCarActivity runs in the same app while the Service tab stays open, so committing the
        // plate must refresh the tab's cars from 0 to 1.
        waitUntil { pager(tab).adapter!!.count == 1 }
        waitUntil { texts(tab).contains(plate) }
    }
}
