/*
 * Robolectric tests of the wallet screen opened from the My tab: the balance, the recharge package
 * grid with its custom-amount tile, when the recharge button is enabled, the result screen after a
 * paid recharge, and the account details grouped by day. recharge works straight against the test
 * server. It creates an order with rechargeAccountMoney, then posts that order's prepayid to
 * pay/notify, so the balance changes without the screen. Tests wait with waitUntil for server data
 * to reach the views, then read their texts and the intents that nextStarted gives.
 */
package com.norlenor.carservice.wallet

import android.content.Intent
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.carservice.AppTest
import com.norlenor.carservice.R
import com.norlenor.carservice.ui.MainActivity
import com.norlenor.carservice.ui.my.wallet.AccountDetailActivity
import com.norlenor.carservice.ui.my.wallet.ChargeResultlActivity
import com.norlenor.carservice.ui.my.wallet.WalletActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

class WalletTest : AppTest() {

    /** Opens the wallet as a person does: My tab, then "钱包". */
    private fun openWallet() = Robolectric.buildActivity(WalletActivity::class.java, fromMyTab(R.id.tvWallet, WalletActivity::class.java)).setup()

    /** The wallet opened from the My tab, once its packages are in: the screen and its package grid. */
    private fun walletWithPackages(): Pair<WalletActivity, RecyclerView> {
        // get() returns the activity after setup() has taken it through create, start and resume.
        val wallet = openWallet().get()
        val grid = wallet.findViewById<RecyclerView>(R.id.recyclerview)
        // The grid is read only once a package text shows, since packages load asynchronously.
        waitUntil { texts(grid).contains("送50元") }
        return wallet to grid
    }

    private fun balance(a: WalletActivity) = a.findViewById<TextView>(R.id.balance_value).text.toString()

    @Test
    fun walletShowsBalanceAndPackagesWithTheCustomTile() {
        login("13800138000")
        val (wallet, grid) = walletWithPackages()
        // The balance is shown with two decimals, so 125.5 must appear as "125.50".
        waitUntil { balance(wallet) == "125.50" }
        val t = texts(grid)
        // Nine texts for six tiles: the three packages with a bonus give two texts each, the 50
        // and 20 packages one each, and the custom tile's empty field gives "" (3*2 + 2 + 1 = 9).
        assertEquals(listOf("500元", "送50元", "200元", "送15元", "100元", "送5元", "50元", "20元", ""), t)
        assertEquals(6, grid.adapter!!.itemCount)
        // Position 5 is the custom tile; it shows the hint instead of a package amount.
        assertEquals("其他金额", grid.findViewHolderForAdapterPosition(5)!!.itemView.findViewById<EditText>(R.id.amount_et).hint)
    }

    /** A recharge paid elsewhere, as the payment provider reports it to the server. */
    private fun recharge(token: String, amount: String) =
        post("pay/notify", "orderId" to post("rechargeAccountMoney", "amount" to amount, token = token).getAsJsonObject("data").get("prepayid").asString)

    @Test
    fun balanceIsReloadedOnEveryResume() {
        val token = login()
        // A 20 recharge has no bonus line in the grid, so the balance starts at 20.00.
        recharge(token, "20")
        val controller = openWallet()
        waitUntil { balance(controller.get()) == "20.00" }
        recharge(token, "100") // the 100 package gives 5 more
        // Takes the same activity back through pause, stop, restart and resume without recreating
        // it, so the new balance must come from a reload on resume.
        controller.pause().stop().restart().start().resume()
        // 20 + 100 + 5 bonus = 125.00.
        waitUntil { balance(controller.get()) == "125.00" }
    }

    @Test
    fun rechargeNeedsAnAmountAndOnlyShowsTheUpgradeNotice() {
        login()
        val (wallet, grid) = walletWithPackages()
        val submit = wallet.findViewById<TextView>(R.id.submit)
        // With no tile chosen the button stays disabled.
        assertFalse(submit.isEnabled)

        fun tile(i: Int) = grid.findViewHolderForAdapterPosition(i)!!.itemView
        tile(1).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(submit.isEnabled)
        // Only the first five tiles carry a checked text view; choosing tile 1 must check it alone
        // and clear the others.
        val checked = (0 until 5).map { tile(it).findViewById<CheckedTextView>(R.id.amount_tv).isChecked }
        assertEquals(listOf(false, true, false, false, false), checked)

        submit.performClick()
        ShadowLooper.idleMainLooper()
        // The button shows this notice as a toast instead of starting a payment, so no activity
        // may be started.
        assertEquals("系统升级中，预计5月中旬开放", ShadowToast.getTextOfLatestToast())
        assertEquals(null, nextStarted()?.component?.className)
    }

    @Test
    fun customAmountEnablesRechargeOnlyWhenNotBlank() {
        login()
        val (wallet, grid) = walletWithPackages()
        val input = grid.findViewHolderForAdapterPosition(5)!!.itemView.findViewById<EditText>(R.id.amount_et)
        val submit = wallet.findViewById<TextView>(R.id.submit)
        // A field holding only spaces counts as blank and keeps the button disabled.
        input.setText("  ")
        assertFalse(submit.isEnabled)
        input.setText("88")
        // Any text that is not blank enables the button; the amount itself is not checked here.
        assertTrue(submit.isEnabled)
    }

    @Test
    fun paidRechargeOpensTheResultScreenWhichLeadsHome() {
        login()
        val wallet = openWallet().get()
        // The broadcast is limited to the app's package; the wallet must react by opening the
        // result screen and finishing itself.
        app.sendBroadcast(Intent("ACTION_PAY_SUCC").setPackage(app.packageName))
        ShadowLooper.idleMainLooper()
        val next = nextStarted()!!
        assertEquals(ChargeResultlActivity::class.java.name, next.component!!.className)
        assertTrue(wallet.isFinishing)

        val result = launch(ChargeResultlActivity::class.java, next)
        assertTrue(shown(result, "充值成功，余额将在1分钟内到账"))
        tap(result.window.decorView, "返回首页")
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun accountDetailsAreSectionedByDayNewestFirst() {
        login("13800138000")
        val wallet = openWallet().get()
        tap(wallet.window.decorView, "明细")
        val next = nextStarted()!!
        assertEquals(AccountDetailActivity::class.java.name, next.component!!.className)
        val details = launch(AccountDetailActivity::class.java, next)
        val list = details.findViewById<RecyclerView>(R.id.recyclerview)
        // The records arrive asynchronously, so counts are checked only once the list is filled.
        waitUntil { list.adapter!!.itemCount > 0 }
        // 5 records on 3 or 4 days (by the time of day): a day header above that day's records, the newest first
        assertTrue(list.adapter!!.itemCount >= 8)
        val t = texts(list)
        // Index 0 is the newest day's header, so indices 1 and 3 are the title and amount of the
        // newest record.
        assertEquals(listOf("停车缴费", "-14.50"), listOf(t[1], t[3]))
        val day = Regex("\\d{4}-\\d{2}-\\d{2}")
        val heads = t.filter { day.matches(it) }
        // yyyy-MM-dd strings sort in the same order as the days they name, so a header list equal
        // to its own sorted-descending, distinct copy has each day once, newest first, and the
        // first text must be a header.
        assertTrue(t.toString(), heads.size >= 2 && heads == heads.sortedDescending().distinct() && t[0] == heads[0])
        // A day is exactly 10 characters, so any longer text is a record time and must begin with
        // the nearest day header above it.
        t.forEachIndexed { i, x -> if (x.length > 10) assertTrue(t.toString(), x.startsWith(t.take(i).last { day.matches(it) })) }
    }
}
