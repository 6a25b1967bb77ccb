/*
 * Checks the coupon screen, which shows three tabs of coupons by type in a ViewPager. It covers
 * paging within each tab, the empty state, and the expired list reached through a tab's footer.
 * page finds a tab's fragment by its class in the order of tabs, rows takes that fragment's
 * RecyclerView, and row and coupons read a list's attached rows or its adapter data. Tests log in
 * either with a fixed account that already holds coupons or with a fresh phone given coupons
 * through the server. They wait for the lists to fill before checking.
 */
package com.norlenor.carservice.shop

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.norlenor.carservice.AppTest
import com.norlenor.carservice.R
import com.norlenor.carservice.ui.my.coupon.CouponActivity
import com.norlenor.carservice.ui.my.coupon.ExchangeActivity
import com.norlenor.carservice.ui.my.coupon.InvalidateCouponActivity
import com.norlenor.carservice.ui.my.coupon.ParkingCouponFragment
import com.norlenor.carservice.ui.my.coupon.ShopCouponFragment
import com.norlenor.carservice.ui.my.coupon.StoreCouponFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLooper

class CouponTest : AppTest() {

    /**
     * The index in this list matches the tab position (0 parking, 1 store, 2 shop), and page
     * relies on that order.
     */
    private val tabs = listOf(ParkingCouponFragment::class.java, StoreCouponFragment::class.java, ShopCouponFragment::class.java)

    /**
     * first throws if no fragment of that class is attached yet.
     */
    private fun page(a: CouponActivity, i: Int): Fragment = a.supportFragmentManager.fragments.first { tabs[i].isInstance(it) }

    private fun rows(f: Fragment) = f.requireView().findViewById<RecyclerView>(R.id.recyclerView)

    /** Scrolls [list] to its footer and taps it. */
    private fun openExpired(list: RecyclerView) {
        // The footer exists only once it has been scrolled into view and laid out, so the looper
        // is idled before the tap.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        ShadowLooper.idleMainLooper()
        tap(list, "查看已失效的优惠券 ›")
    }

    private fun refresh(v: View) = v.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)

    /**
     * Counts adapter data only, so headers, the footer and empty views are left out.
     */
    private fun coupons(list: RecyclerView) = (list.adapter as BaseQuickAdapter<*, *>).data.size

    /** The coupon row of [list] that shows [name]: its status button and whether it is covered. */
    private fun row(list: RecyclerView, name: String): Pair<View, Boolean> {
        // Searches only the rows currently attached, and first throws if none shows the name.
        val v = (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains(name) }
        return v.findViewById<View>(R.id.use_btn) to (v.findViewById<View>(R.id.cover_view).visibility == View.VISIBLE)
    }

    @Test
    fun couponsAreListedByTypeUnderTheirTabs() {
        login("13800138000")
        val coupons = launch(CouponActivity::class.java)
        val pager = coupons.findViewById<ViewPager>(R.id.viewpager)
        waitUntil { (0..2).all { rows(page(coupons, it)).adapter!!.itemCount >= 3 } }

        val parking = texts(rows(page(coupons, 0)))
        assertTrue(parking.toString(), parking.containsAll(listOf("停车5元券", "满10元可用", "未使用", "停车10元券", "满30元可用", "未生效")))
        val (usable, usableCovered) = row(rows(page(coupons, 0)), "停车5元券")
        // A usable coupon has its button enabled and no cover.
        assertTrue(usable.isEnabled && !usableCovered)
        val (future, futureCovered) = row(rows(page(coupons, 0)), "停车10元券")
        // A coupon that is not yet valid (未生效) is disabled but not covered.
        assertFalse(future.isEnabled || futureCovered)

        // Tapping a label on the indicator must move the pager to that tab.
        tap(coupons.findViewById(R.id.magic_indicator), "门店券")
        assertEquals(1, pager.currentItem)
        assertTrue(texts(rows(page(coupons, 1))).containsAll(listOf("洗车8折券", "保养立减50元")))
        tap(coupons.findViewById(R.id.magic_indicator), "商城券")
        assertEquals(2, pager.currentItem)
        assertTrue(texts(rows(page(coupons, 2))).containsAll(listOf("商城满100减10", "商城包邮券")))
    }

    @Test
    fun eachTabLoadsItsNextPageAndAFailedPageIsAskedForAgain() {
        val phone = newPhone()
        login(phone)
        // Eleven coupons of each of three types give every tab one page of ten, with one left over
        // for the next page.
        for (type in listOf("T1", "T3", "T5")) repeat(11) { server.giveCoupon(phone, type) }
        val coupons = launch(CouponActivity::class.java)
        waitUntil { (0..2).all { coupons(rows(page(coupons, it))) == 10 } }
        // Called on the first tab's layout before the loop below loads the next page on every tab.
        loadMoreOffline(refresh(page(coupons, 0).requireView()))
        for (i in 0..2) {
            val layout = refresh(page(coupons, i).requireView())
            // Each layout must be at rest before autoLoadMore, which has to return true for the
            // test to pass.
            until { layout.state == RefreshState.None }
            assertTrue(layout.autoLoadMore())
            // Ten from the first page plus the one left over makes 11.
            until { coupons(rows(page(coupons, i))) == 11 }
        }
    }

    @Test
    fun withoutCouponsEachTabIsEmptyAndLeadsToTheExpiredOnes() {
        login()
        val coupons = launch(CouponActivity::class.java)
        // A fresh user has no coupons, so every tab shows 暂无数据 and still has its footer.
        waitUntil { (0..2).all { texts(rows(page(coupons, it))).contains("暂无数据") } }
        openExpired(rows(page(coupons, 1)))
        val next = nextStarted()!!
        assertEquals(InvalidateCouponActivity::class.java.name, next.component!!.className)
        // The second tab's footer passes "1" as the type extra to the expired list.
        assertEquals("1", next.getStringExtra("type"))
    }

    @Test
    fun expiredAndUsedCouponsAreCoveredAndTheExchangeScreenOpens() {
        login("13800138000")
        val coupons = launch(CouponActivity::class.java)
        waitUntil { rows(page(coupons, 0)).adapter!!.itemCount >= 3 }
        openExpired(rows(page(coupons, 0)))
        val old = launch(InvalidateCouponActivity::class.java, nextStarted())
        val list = old.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { texts(list).contains("已过期") }
        // Called on the expired list's layout before its rows are checked.
        loadMoreOffline(refresh(old.window.decorView))
        val (expired, expiredCovered) = row(list, "停车10元券")
        // Expired coupons are disabled and covered, and used ones are covered as well.
        assertTrue(!expired.isEnabled && expiredCovered)
        assertTrue(texts(list).contains("已使用") && row(list, "停车5元券").second)

        // 兑换 on the expired list opens the exchange screen.
        tap(old.window.decorView, "兑换")
        val exchange = nextStarted()!!
        assertEquals(ExchangeActivity::class.java.name, exchange.component!!.className)
        assertTrue(shown(launch(ExchangeActivity::class.java, exchange), "兑换优惠券"))
    }
}
