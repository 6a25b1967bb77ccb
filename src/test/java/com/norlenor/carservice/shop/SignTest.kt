/*
 * Checks the daily sign-in screen: its seven-day strip, the rules dialog and the lucky bag that
 * awards points. strip reads the day cells, whose texts and connector lines are checked before and
 * after signing. dialogTexts reads a dialog's texts.
 */
package com.norlenor.carservice.shop

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.norlenor.carservice.AppTest
import com.norlenor.carservice.R
import com.norlenor.carservice.ui.ext.getDateStr
import com.norlenor.carservice.ui.home.SignActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class SignTest : AppTest() {

    private fun strip(a: SignActivity) = a.findViewById<LinearLayout>(R.id.signLayout)

    private fun dialogTexts(d: Dialog) = texts(d.window!!.decorView)

    @Test
    fun theWeekStripShowsSignedDaysTodayAndTomorrow() {
        val sign = launch(SignActivity::class.java)
        // One day in milliseconds after now, formatted as MM.dd, is the label of the last cell.
        val tomorrow = getDateStr(System.currentTimeMillis() + 24 * 3600 * 1000L, "MM.dd")
        // Five signed days, then today, then tomorrow, which makes seven cells.
        assertEquals(List(5) { "已签到" } + listOf("今天", tomorrow), texts(strip(sign)))
        val first = strip(sign).getChildAt(0)
        // The first cell has no line on its left, and the last cell has none on its right.
        assertEquals(View.GONE, first.findViewById<View>(R.id.custom_self_left_img).visibility)
        assertEquals(View.GONE, strip(sign).getChildAt(6).findViewById<View>(R.id.custom_self_right_img).visibility)

        tap(sign.window.decorView, "活动规则")
        val rules = ShadowDialog.getLatestDialog()
        assertTrue(rules.isShowing && dialogTexts(rules).contains("活动规则"))
        tap(rules.window!!.decorView, "我知道了")
        assertFalse(rules.isShowing)
    }

    @Test
    fun openingTheLuckyBagGivesPointsOnceAndMarksToday() {
        val sign = launch(SignActivity::class.java)
        // Cell 5 is today, and its left line changes color once today is signed.
        fun todayLine() = (strip(sign).getChildAt(5).findViewById<View>(R.id.custom_self_left_img).background as ColorDrawable).color
        assertEquals(sign.getColor(R.color.color_4dcadef0), todayLine())
        tap(sign.window.decorView, "打开福袋")
        val bag = ShadowDialog.getLatestDialog()
        assertTrue(dialogTexts(bag).contains("恭喜获得"))
        // The first dialog offers to open the bag; opening it shows the points won.
        tap(bag.window!!.decorView, "打开福袋")
        assertEquals(listOf("恭喜获得积分", "+18", "好的"), dialogTexts(bag))
        assertEquals(View.VISIBLE, bag.findViewById<View>(R.id.iv_img).visibility)
        tap(bag.window!!.decorView, "好的")
        assertFalse(bag.isShowing)

        assertEquals("今日已签到", sign.findViewById<TextView>(R.id.openBag).text.toString())
        // Signing keeps the strip at seven cells.
        assertEquals(7, strip(sign).childCount)
        assertEquals(sign.getColor(R.color.color_218ff0), todayLine())
        tap(sign.window.decorView, "今日已签到")
        // Tapping again opens no new dialog, since the latest dialog is still the closed bag.
        assertTrue(ShadowDialog.getLatestDialog() === bag && !bag.isShowing)
    }
}
