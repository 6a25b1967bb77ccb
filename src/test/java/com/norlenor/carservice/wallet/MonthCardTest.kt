/*
 * Robolectric tests of the monthly card screens opened from the My tab: the logged-in user's card
 * list, loading further pages, the empty notice and the charge result screen. Each test logs in,
 * opens MyMonthCardActivity through fromMyTab and waits with until for the list or the empty
 * notice to fill. It then checks the shown texts and the intent that nextStarted gives.
 */
package com.norlenor.carservice.wallet

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.carservice.AppTest
import com.norlenor.carservice.R
import com.norlenor.carservice.ben.MonthCardListBean
import com.norlenor.carservice.ui.home.AddCarActivity
import com.norlenor.carservice.ui.my.monthly_card.ChargeResultlActivity
import com.norlenor.carservice.ui.my.monthly_card.MyMonthCardActivity
import com.norlenor.carservice.ui.my.monthly_card.PayMonthCardActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class MonthCardTest : AppTest() {

    /** My tab, then "月卡". */
    private fun openCards() =
        launch(MyMonthCardActivity::class.java, fromMyTab(R.id.tvMonthCard, MyMonthCardActivity::class.java))

    private fun list(a: MyMonthCardActivity) = a.findViewById<RecyclerView>(R.id.recyclerview)

    @Test
    fun myMonthCardsAreListedAndThePayButtonOpensPaymentWithTheCard() {
        login("13800138000")
        val cards = openCards()
        // Texts are read only after the adapter holds both cards, since the list fills
        // asynchronously.
        until { list(cards).adapter!!.itemCount == 2 }
        assertEquals(View.GONE, cards.findViewById<View>(R.id.clNoData).visibility)
        val t = texts(list(cards))
        assertTrue(t.toString(), t.containsAll(listOf("海岸城购物中心停车场季卡", "粤B8K866", "福田中心区地下停车场月卡", "粤B12345")))
        // Index 2 of the collected texts must begin with the expiry prefix, which pins the order
        // in which a row's texts are laid out.
        assertTrue(t[2].startsWith("有效期至: "))

        // Pays the card at adapter position 1; the intent's "bean" extra must carry that card's
        // plate, and the payment screen must open from that same intent.
        list(cards).findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.tvPay).performClick()
        val pay = nextStarted()!!
        assertEquals(PayMonthCardActivity::class.java.name, pay.component!!.className)
        assertEquals("粤B12345", (pay.getSerializableExtra("bean") as MonthCardListBean).plate)
        assertTrue(shown(launch(PayMonthCardActivity::class.java, pay), "月卡缴费"))
    }

    @Test
    fun loadingMoreAfterAFailureAndTheLastPageKeepsTheCardsAndStops() {
        login("13800138000")
        val cards = openCards()
        until { list(cards).adapter!!.itemCount == 2 }
        val refresh = cards.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
        // A load made while offline fails, and mPageNum staying at 1 shows a failed page is not
        // counted and will be asked for again.
        loadMoreOffline(refresh)
        assertEquals("a failed page is asked for again", 1, cards.mPageNum)
        // autoLoadMore returns true when it starts a load; the state coming back to None marks
        // that the load has finished.
        assertTrue(refresh.autoLoadMore())
        until { refresh.state == RefreshState.None }
        assertEquals(2, list(cards).adapter!!.itemCount)
        // page 2 came back short, so the layout offers no further page
        assertFalse(refresh.autoLoadMore())
        // The counter moves to 2 only after a page succeeds, unlike the failed load above.
        assertEquals(2, cards.mPageNum)
    }

    @Test
    fun noCardsShowsTheEmptyNoticeAndTheAddCarEntry() {
        login()
        val cards = openCards()
        // login() without a number is expected to have no cards, so the empty notice must become
        // visible.
        until { cards.findViewById<View>(R.id.clNoData).visibility == View.VISIBLE }
        assertTrue(shown(cards, "暂无月卡"))
        tap(cards.window.decorView, "添加月卡车辆")
        assertEquals(AddCarActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun chargeResultLeadsBackToMyMonthCards() {
        login()
        // Launched directly, without an intent; its button must lead to MyMonthCardActivity.
        val result = launch(ChargeResultlActivity::class.java)
        tap(result.window.decorView, "返回月卡")
        assertEquals(MyMonthCardActivity::class.java.name, nextStarted()!!.component!!.className)
    }
}
