/*
 * Checks the points shop: its tab on the main screen, the item detail screen, and what happens for
 * a guest or for an item the server does not know. shopGrid opens the tab and waits for its four
 * items. The tests tap grid rows and read the intent the app started before launching it by hand.
 */
package com.norlenor.carservice.shop

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.carservice.AppTest
import com.norlenor.carservice.R
import com.norlenor.carservice.ui.MainActivity
import com.norlenor.carservice.ui.my.login.LoginActivity
import com.norlenor.carservice.ui.shop.ShopFragment1
import com.norlenor.carservice.ui.shop.details.ShopDetailsActivity
import com.norlenor.carservice.util.FunUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

class ShopTest : AppTest() {

    /** The Shop tab with its grid loaded. */
    private fun shopGrid(): RecyclerView {
        val main = launch(MainActivity::class.java)
        // clBar3 switches to the shop tab, and idling lets the fragment attach before it is looked
        // up.
        main.findViewById<View>(R.id.clBar3).performClick()
        ShadowLooper.idleMainLooper()
        val grid = main.supportFragmentManager.fragments.first { it is ShopFragment1 }.requireView().findViewById<RecyclerView>(R.id.recyclerview)
        // Returns only once all four items are in the adapter.
        until { grid.adapter!!.itemCount == 4 }
        return grid
    }

    @Test
    fun shopTabShowsTheGridAndATapOpensTheItemDetail() {
        login()
        val grid = shopGrid()
        assertEquals(2, (grid.layoutManager as GridLayoutManager).spanCount)
        val t = texts(grid)
        assertTrue(t.toString(), t.containsAll(listOf("停车5元抵用券", "500积分", "已兑36件", "精致洗车一次", "1200积分", "已兑18件")))

        // The second item opens the detail with shop_id 2 as an Int extra.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val next = nextStarted()!!
        assertEquals(ShopDetailsActivity::class.java.name, next.component!!.className)
        assertEquals(2, next.getIntExtra("shop_id", 0))

        val detail = launch(ShopDetailsActivity::class.java, next)
        until { detail.findViewById<TextView>(R.id.tv_title).text.toString() == "精致洗车一次" }
        assertEquals("已兑18件", detail.findViewById<TextView>(R.id.i_counts).text.toString())
        assertEquals("1200", detail.findViewById<TextView>(R.id.i_integral).text.toString())
        // The image loads asynchronously, so the test waits until a drawable is set.
        until { detail.findViewById<ImageView>(R.id.i_imgBg).drawable != null }
        // The item's description is HTML, loaded into the WebView with a base URL.
        assertTrue(shadowOf(detail.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data.contains("<p>合作门店精致洗车一次。</p>"))

        tap(detail.window.decorView, "立即兑换")
        // For this user, exchanging answers with the not-enough-points toast instead of
        // exchanging.
        assertEquals("你的积分不足，无法兑换", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aGuestSeesTheShopButATapAsksToLogIn() {
        // With the token cleared the grid still loads, but tapping an item sends the guest to
        // LoginActivity.
        FunUtils.clearToken()
        val grid = shopGrid()
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun anItemThatIsGoneShowsTheServersMessage() {
        login()
        // An id the server does not know makes the detail toast the server's message.
        launch(ShopDetailsActivity::class.java, Intent(app, ShopDetailsActivity::class.java).putExtra("shop_id", 99))
        until { ShadowToast.getTextOfLatestToast() == "商品不存在" }
    }
}
