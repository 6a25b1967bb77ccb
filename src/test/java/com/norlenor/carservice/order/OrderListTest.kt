/*
 * Drives the parking-order list against the test server. Orders are created with server.enter,
 * some are paid through pay, and the list is then opened from the home screen through orders. The
 * first test checks pages of ten, the drawer's state filter and a refresh after a payment, and
 * ends on the bill screen. The second opens a finished order's detail and taps the invoice button.
 * Every check waits with waitFor, because the list, the detail and the refresh layout fill in
 * asynchronously.
 */
package com.norlenor.carservice.order

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.carservice.R
import com.norlenor.carservice.ben.HomePartOrderBean
import com.norlenor.carservice.ui.MainActivity
import com.norlenor.carservice.ui.home.PartPayActivity
import com.norlenor.carservice.ui.my.adapter.OrderAdapter
import com.norlenor.carservice.ui.my.order.OrderDetailActivity
import com.norlenor.carservice.ui.my.order.OrderManagerActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class OrderListTest : OrderTest() {

    /** Pays the order as the payment provider would report it. */
    private fun pay(orderId: String, token: String) {
        // The prepay id from getPayInfo is posted back to pay/notify as the orderId, so both calls
        // have to succeed before the order counts as paid.
        val prepay = post("getPayInfo", "orderId" to orderId, "parkId" to "P1002", token = token)
            .getAsJsonObject("data").getAsJsonObject("prepay").get("prepayid").asString
        post("pay/notify", "orderId" to prepay)
    }

    private fun orders(): OrderManagerActivity {
        val main = launch(MainActivity::class.java)
        tap(main.window.decorView, "停车订单")
        // The tap must start an OrderManagerActivity intent, and the screen is launched with that
        // same intent so it gets the extras the app passed.
        val intent = started()
        assertEquals(OrderManagerActivity::class.java.name, intent.component!!.className)
        return launch(OrderManagerActivity::class.java, intent)
    }

    /** The list's refresh layout, once it is at rest. */
    private fun refresh(a: OrderManagerActivity) =
        a.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).also { waitFor { it.state == RefreshState.None } }

    private fun shownOrders(a: OrderManagerActivity) =
        (a.findViewById<RecyclerView>(R.id.recyclerView).adapter as OrderAdapter).data

    @Test
    fun ordersComeByPagesAndFilterByStateFromTheDrawer() {
        val token = login()
        val plate = newPlate()
        post("bindCar", "plate" to plate, token = token)
        server.enter(plate, "P1002", "A-01", 20, null)
        // These eleven finished orders and the open one from the line above make twelve. The first
        // three are paid, which leaves eight unpaid.
        val ids = (1..11).map { server.enter(plate, "P1002", "A-02", 200 + it * 300, 90) }
        ids.take(3).forEach { pay(it, token) }

        val list = orders()
        // The first page holds ten, and loading more brings the other two, 12 in all.
        waitFor { shownOrders(list).size == 10 }
        // The top row must be in state 停车中, the one order entered without a duration.
        assertEquals("停车中", shownOrders(list)[0].state)
        refresh(list).autoLoadMore()
        waitFor { shownOrders(list).size == 12 }

        list.findViewById<View>(R.id.right_icon).performClick()
        tap(list.findViewById(R.id.status_label), "待缴费")
        // Three of the eleven finished orders were paid, so the 待缴费 filter shows 8. Paying ids[10]
        // and refreshing brings it down to 7.
        waitFor { shownOrders(list).size == 8 }
        assertTrue(shownOrders(list).all { it.state == "待缴费" })
        pay(ids[10], token)
        refresh(list).autoRefresh()
        waitFor { shownOrders(list).size == 7 }

        row(list.findViewById(R.id.recyclerView), "待缴费").performClick()
        val bill = started()
        assertEquals(PartPayActivity::class.java.name, bill.component!!.className)
        // The bill gets the order as a serialized HomePartOrderBean under "bean".
        assertEquals(plate, (bill.getSerializableExtra("bean") as HomePartOrderBean).plate)
    }

    @Test
    fun finishedOrderShowsItsDetailAndTheInvoiceIsNotOpenYet() {
        val token = login()
        val plate = newPlate()
        post("bindCar", "plate" to plate, token = token)
        // Entered 300 minutes ago for 130 minutes. At 8 yuan for the first hour and 4 for each
        // started hour after it, that is 8 + 2×4 = 16.00元, shown as 2小时10分钟.
        pay(server.enter(plate, "P1002", "A-09", 300, 130), token)
        val list = orders()
        row(list.findViewById(R.id.recyclerView), plate).performClick()
        val detail = launch(OrderDetailActivity::class.java, started())
        waitFor { detail.findViewById<TextView>(R.id.status_value_tv).text.toString() == "已完成" }
        listOf(plate, "会展中心停车场", "A-09", "2小时10分钟", "16.00元").forEach { assertTrue(it, shown(detail, it)) }
        // Here the invoice action only answers with a toast, and no screen is expected.
        tap(detail.window.decorView, "开具发票")
        assertEquals("功能升级中，预计5月中旬开放", ShadowToast.getTextOfLatestToast())
    }
}
