/*
 * Drives the invoice screens under Robolectric against the backend. Each test logs in, launches a
 * screen and taps its views. It then checks both what the screen shows and what the backend's
 * invoice and order endpoints report. titles and addTitle call the backend directly, so setup and
 * checks bypass the screens under test. tapRow and swipeDelete act as a person's taps and let the
 * app settle afterwards. Titles are added through addTitle before the title screen is launched, so
 * they are already there when that screen first loads its list.
 */
package com.norlenor.carservice.invoice

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.carservice.AppTest
import com.norlenor.carservice.R
import com.norlenor.carservice.ui.my.adapter.ReceiptListAdapter
import com.norlenor.carservice.ui.my.event.EventUpdateReceiptHeaderList
import com.norlenor.carservice.ui.my.receipt.ReceiptActivity
import com.norlenor.carservice.ui.my.receipt.ReceiptDetailActivity
import com.norlenor.carservice.ui.my.receipt.ReceiptHeaderActivity
import com.norlenor.carservice.ui.my.receipt.ReceiptHeaderAddActivity
import com.norlenor.carservice.ui.my.receipt.ReceiptListActivity
import com.norlenor.carservice.ui.my.receipt.ReceiptRecordsActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class InvoiceTest : AppTest() {

    /**
     * Returns the user's invoice titles as JSON objects, in the order the backend lists them;
     * tests read their name, taxNumber and account fields.
     */
    private fun titles(token: String) = post("invoice/list", token = token).getAsJsonArray("items").map { it.asJsonObject }

    /**
     * Inserts a title with the given name and tax number; the address, phone, bank and account are
     * fixed, so titles differ only in name and tax number.
     */
    private fun addTitle(token: String, name: String, tax: String) = post("invoice/insert", "name" to name, "taxNumber" to tax,
        "address" to "深圳市福田区1号", "phone" to "0755-1234567", "bank" to "建设银行", "account" to "6227000011112222", token = token)

    /** Taps the row that shows [text]: the nearest view around it that takes clicks. */
    private fun tapRow(root: View, text: String) {
        // Takes the first view whose text matches [text]; first() throws when none does, which
        // fails the test.
        var v = ArrayList<View>().also { root.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.first()
        // Climbs from the label to the nearest ancestor that has an OnClickListener, since a row's
        // listener may sit on its container rather than on the label itself.
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
        // Lets the work started by the click finish before the caller asserts.
        settle()
    }

    /** Taps the swipe menu's "删除" of the title row at [row]. */
    private fun swipeDelete(list: RecyclerView, row: Int) = tapRow(list.findViewHolderForAdapterPosition(row)!!.itemView, "删除")

    @Test
    fun invoiceCentreRowsOpenOrdersAndTitles() {
        login()
        val centre = launch(ReceiptActivity::class.java)
        listOf("停车缴费订单", "月卡订单", "抬头管理", "开票须知").forEach { assertTrue(it, shown(centre, it)) }
        // Only the parking-order and title rows start a screen; tapping the monthly-card row
        // starts nothing, so nextStarted() gives null.
        tapRow(centre.window.decorView, "停车缴费订单")
        assertEquals(ReceiptListActivity::class.java.name, nextStarted()!!.component!!.className)
        tapRow(centre.window.decorView, "抬头管理")
        assertEquals(ReceiptHeaderActivity::class.java.name, nextStarted()!!.component!!.className)
        tapRow(centre.window.decorView, "月卡订单")
        assertNull(nextStarted())
    }

    @Test
    fun parkingOrdersAreListedAndSelectAllChecksEveryRow() {
        // The backend's own count of the user's orders in state 0, fetched with a page size large
        // enough for all of them, is what the adapter must hold.
        val token = login("13800138000")
        val total = post("parking/order/list", "state" to "0", "pageSize" to "100", token = token).get("total").asInt
        val screen = launch(ReceiptListActivity::class.java)
        settle()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerview)
        val adapter = list.adapter as ReceiptListAdapter
        // With at least seven orders, the select-all steps cover many boxes, not just one.
        assertTrue(total >= 7)
        assertEquals(total, adapter.data.size)
        assertTrue(shown(screen, "粤B12345"))
        // Only laid-out rows have a child view, so boxes() covers the visible rows while
        // adapter.data covers every order.
        fun boxes() = (0 until list.childCount).map { list.getChildAt(it).findViewById<CheckBox>(R.id.checkbox) }

        // Checking row 1 alone leaves row 0 unchecked, so each box toggles independently.
        boxes()[1].performClick()
        assertEquals(listOf(false, true), boxes().take(2).map { it.isChecked })
        val all = screen.findViewById<CheckBox>(R.id.check)
        // The first tap on the header box checks every visible row and every order in the adapter;
        // the second tap clears them all.
        all.performClick()
        waitUntil { boxes().all { it.isChecked } }
        assertTrue(adapter.data.all { it.bChecked })
        all.performClick()
        waitUntil { boxes().none { it.isChecked } }
        assertTrue(adapter.data.none { it.bChecked })
    }

    @Test
    fun recordsAndDetailShellsShowAndClose() {
        login()
        // Both screens are checked only for their title and for closing through the back arrow.
        for ((cls, title) in listOf(ReceiptRecordsActivity::class.java to "开票记录", ReceiptDetailActivity::class.java to "发票详情")) {
            val screen = launch(cls)
            assertTrue(shown(screen, title))
            screen.findViewById<View>(R.id.back_iv).performClick()
            assertTrue(screen.isFinishing)
        }
    }

    @Test
    fun titlesAreListedSwipedAwayAndReloadedOnEvent() {
        val token = login()
        // Rows appear in insertion order, so row 0 is the first title added, as the delete below
        // confirms.
        addTitle(token, "甲公司", "91440300MA5F000011")
        addTitle(token, "乙公司", "91440300MA5F000022")
        val screen = launch(ReceiptHeaderActivity::class.java)
        settle()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerview)
        assertTrue(shown(screen, "甲公司") && shown(screen, "税号：91440300MA5F000022"))

        // Swiping row 0 deletes that title on the backend and removes it from the screen, which
        // both asserts check.
        swipeDelete(list, 0)
        assertEquals(listOf("乙公司"), titles(token).map { it.get("name").asString })
        assertFalse(shown(screen, "甲公司"))

        addTitle(token, "丙公司", "91440300MA5F000033")
        // Posting this event makes the open screen reload its titles, which is how the title added
        // behind its back appears.
        EventBus.getDefault().post(EventUpdateReceiptHeaderList())
        settle()
        assertTrue(shown(screen, "丙公司"))

        swipeDelete(list, 2)
        assertEquals(2, titles(token).size)
        // Once the backend holds no titles, the screen shows its empty-list message.
        swipeDelete(list, 0)
        swipeDelete(list, 0)
        assertTrue(titles(token).isEmpty())
        assertTrue(shown(screen, "暂无发票抬头"))
    }

    @Test
    fun addedTitleIsSavedAndShownInTheList() {
        val token = login()
        val list = launch(ReceiptHeaderActivity::class.java)
        settle()
        // A new user has no titles, so the screen starts on its empty-list message.
        assertTrue(shown(list, "暂无发票抬头"))
        tap(list.window.decorView, "＋ 添加发票抬头")
        // The add form is launched with the intent that the add button started.
        val add = launch(ReceiptHeaderAddActivity::class.java, nextStarted()!!)
        val submit = add.findViewById<TextView>(R.id.btn_tv)
        val fields = listOf(R.id.name_et to "丁公司", R.id.vat_no_et to "91440300MA5F000044", R.id.address_et to "深圳市罗湖区2号",
            R.id.phone_et to "0755-7654321", R.id.bank_et to "工商银行", R.id.account_et to "6222000033334444")
        // Submit is checked before each field is filled, so it must stay disabled with zero to
        // five fields filled and turn on only after all six.
        for ((id, text) in fields) {
            assertFalse(submit.isEnabled)
            add.findViewById<EditText>(id).setText(text)
        }
        assertTrue(submit.isEnabled)
        submit.performClick()
        settle()
        // A saved title closes the form, and the backend then holds exactly one title whose fields
        // match the form. The list screen, still open underneath, shows the new title.
        assertTrue(add.isFinishing)
        val saved = titles(token).single()
        assertEquals("91440300MA5F000044", saved.get("taxNumber").asString)
        assertEquals("6222000033334444", saved.get("account").asString)
        assertTrue(shown(list, "丁公司"))
    }

    @Test
    fun refusedTitleKeepsTheFormOpenWithTheServersMessage() {
        val token = login()
        // Every field holds "12"; the backend refuses it, its message appears as a toast, the form
        // stays open and nothing is saved.
        val add = launch(ReceiptHeaderAddActivity::class.java)
        listOf(R.id.name_et, R.id.vat_no_et, R.id.address_et, R.id.phone_et, R.id.bank_et, R.id.account_et)
            .forEach { add.findViewById<EditText>(it).setText("12") }
        add.findViewById<View>(R.id.btn_tv).performClick()
        settle()
        assertEquals("税号格式不正确", ShadowToast.getTextOfLatestToast())
        assertFalse(add.isFinishing)
        assertTrue(titles(token).isEmpty())
    }
}
