/*
 * Drives 临停缴费 against the test server, from the plate query through the bill, the WeChat and
 * Alipay answers, the result and rating screen, coupons and the appeal screens. The helpers build
 * on each other: payByPlate opens the query screen from the home tab, query types a plate on its
 * keyboard, bill opens a listed order's PartPayActivity, and newBill combines them with a fresh
 * car from carWithOrder. Payment outcomes are steered by the WxPaid and AlipayPaid flags, which
 * unpaid resets after every test. Screens the app starts are read through started and next, then
 * launched by hand with the intent they were given.
 */
package com.norlenor.carservice.order

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.AlipayPaid
import com.norlenor.carservice.R
import com.norlenor.carservice.ben.HomePartOrderBean
import com.norlenor.carservice.ui.MainActivity
import com.norlenor.carservice.ui.home.AppealResultActivity
import com.norlenor.carservice.ui.home.ChooseCouponActivity
import com.norlenor.carservice.ui.home.ConditionalPayActivity
import com.norlenor.carservice.ui.home.ConditionalPayOrderListActivity
import com.norlenor.carservice.ui.home.OrderAppealActivity
import com.norlenor.carservice.ui.home.PartPayActivity
import com.norlenor.carservice.ui.home.PayResultActivity
import com.norlenor.carservice.util.FunUtils
import com.norlenor.carservice.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.openapi.WxPaid
import com.willy.ratingbar.BaseRatingBar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class ParkingPayTest : OrderTest() {

    /**
     * Runs after each test, so a success flag set by one test cannot make a later test's payment
     * succeed.
     */
    @After
    fun unpaid() {
        WxPaid.set(false)
        AlipayPaid.set(false)
    }

    /**
     * Throws if the intent has no "bean" extra or the extra is of another type, so a wrong screen
     * fails the test here.
     */
    private fun bean(intent: Intent) = intent.getSerializableExtra("bean") as HomePartOrderBean

    /** Opens 临停缴费 from the home tab. */
    private fun payByPlate(): ActivityController<ConditionalPayActivity> {
        val main = launch(MainActivity::class.java)
        tap(main.window.decorView, "临停缴费")
        // Built through a controller rather than launch, so a test can pause and resume it to make
        // it reload its history.
        return Robolectric.buildActivity(ConditionalPayActivity::class.java, started()).setup()
    }

    /** Types [plate] on the plate keyboard, removing what was typed before, and asks for its orders. */
    private fun query(a: Activity, plate: String) {
        // Opening the input shows the plate keyboard, which is taken to be the last view added to
        // the content frame.
        a.findViewById<View>(R.id.inputView).performClick()
        val content = a.findViewById<ViewGroup>(android.R.id.content)
        val keyboard = content.getChildAt(content.childCount - 1)
        // Eight deletes empty the longest plate, the eight cells of a new-energy one, whatever was
        // typed before.
        repeat(8) { tap(keyboard, "删除") }
        plate.forEach { tap(keyboard, it.toString()) }
        // Confirm closes the keyboard before the query button is tapped.
        tap(keyboard, "确定")
        tap(a.window.decorView, "查询订单")
    }

    /** The bill of the user's first unpaid order, from the 待缴订单 list of 临停缴费. */
    private fun bill(pay: ConditionalPayActivity, plate: String): PartPayActivity {
        // Waits for the row with the plate, and counts the bill as ready only once the plate is on
        // screen.
        row(pay.findViewById(R.id.recyclerview), plate).performClick()
        val bill = launch(PartPayActivity::class.java, started())
        waitFor { shown(bill, plate) }
        return bill
    }

    /** The bill of a new order ([carWithOrder]) opened from 临停缴费: the plate, the pay screen and the bill. */
    private fun newBill(minutesAgo: Int = 125, minutes: Int? = null): Triple<String, ConditionalPayActivity, PartPayActivity> {
        val plate = carWithOrder(minutesAgo, minutes)
        val pay = payByPlate().get()
        return Triple(plate, pay, bill(pay, plate))
    }

    @Test
    fun plateQueryOpensTheBillOrTheListToPickFromOrSaysNone() {
        login()
        val pay = payByPlate().get()
        // This plate has a single unpaid order, so the query goes straight to its bill.
        query(pay, "粤C12345")
        val one = started()
        assertEquals(PartPayActivity::class.java.name, one.component!!.className)
        assertEquals("粤C12345", bean(one).plate)

        // This plate has several orders, so a list screen opens with the plate as an extra, and
        // the chosen row's order goes to the bill.
        query(pay, "粤A88888")
        val list = started()
        assertEquals("粤A88888", list.getStringExtra("plate"))
        val orders = launch(ConditionalPayOrderListActivity::class.java, list)
        row(orders.findViewById(R.id.recyclerview), "车公庙路边泊位").performClick()
        val picked = bean(started())
        assertEquals("粤A88888" to "车公庙路边泊位", picked.plate to picked.parkName)

        // An unknown plate starts no screen and only shows a toast.
        query(pay, "粤Z00000")
        toast("未查询到订单")
    }

    @Test
    fun newEnergyPlateTakesEightCellsAndComesBackAsAHistoryChip() {
        login()
        // The prefix 粤AD plus five digits makes eight characters, which fit only after 新能源
        // switches the input to eight cells.
        val plate = newPlate("粤AD")
        // Still parked, with no duration, so the query finds one order and opens its bill.
        server.enter(plate, "P1001", "B1-010", 30, null)
        val controller = payByPlate()
        val pay = controller.get()
        tap(pay.window.decorView, "新能源")
        query(pay, plate)
        assertEquals(plate, bean(started()).plate)

        // Switching back to a normal plate, then pausing and resuming, makes the screen reload its
        // history chips.
        tap(pay.window.decorView, "新能源")
        controller.pause().resume()
        row(pay.findViewById(R.id.recyclerviewSpeed), plate).performClick()
        // Picking the eight-character chip must put the input back into new-energy mode.
        assertTrue(pay.findViewById<View>(R.id.tvNewReg).isSelected)
        assertEquals(plate, bean(started()).plate)
    }

    @Test
    fun billShowsTheFeeTheServerComputed() {
        val (_, _, bill) = newBill(minutesAgo = 200, minutes = 130)
        // 130 minutes: 8 yuan the first hour and 4 for each of the two started hours after it.
        assertEquals("应付费用: ￥16.00", bill.findViewById<TextView>(R.id.tvMoney).text.toString())
        assertEquals("16.00元", bill.findViewById<TextView>(R.id.tvPartCost).text.toString())
        assertEquals("2小时10分钟", bill.findViewById<TextView>(R.id.tvPartDuration).text.toString())
        assertTrue(shown(bill, "会展中心停车场") && shown(bill, "A-09"))
        // The order has ended, so its exit time is shown. The new user holds no coupons, so the
        // coupon row stays hidden.
        assertTrue(bill.findViewById<View>(R.id.tvOutTime).isShown)
        assertFalse(bill.findViewById<View>(R.id.couponsLayout).isShown)
    }

    @Test
    fun payingWithWeChatOpensTheResultAndClearsTheUnpaidList() {
        val (plate, pay, bill) = newBill()
        // Setting the WeChat flag makes the answer screen report success.
        WxPaid.set(true)
        tap(bill.window.decorView, "立即支付")
        val answer = started()
        assertEquals(WXPayEntryActivity::class.java.name, answer.component!!.className)
        // Launching the answer screen starts the result screen with the paid order and closes the
        // bill.
        launch(WXPayEntryActivity::class.java, answer)
        val result = started()
        assertEquals(PayResultActivity::class.java.name, result.component!!.className)
        assertEquals(plate, bean(result).plate)
        assertTrue(bill.isFinishing)
        // The 临停缴费 screen is still open and reloads its unpaid list, which is empty for a new user
        // whose only order is paid.
        waitFor { pay.findViewById<RecyclerView>(R.id.recyclerview).adapter!!.itemCount == 0 }
    }

    @Test
    fun unpaidWeChatOrAlipayShowsTheFailureAndTheOrderStaysOpen() {
        val (plate, _, bill) = newBill()
        // With no flag set, the WeChat answer closes itself and toasts the failure.
        tap(bill.window.decorView, "立即支付")
        val answer = launch(WXPayEntryActivity::class.java, started())
        assertTrue(answer.isFinishing)
        assertEquals("支付失败...", ShadowToast.getTextOfLatestToast())

        // Clearing the toast makes the wait below match a new failure toast rather than the WeChat
        // one.
        ShadowToast.reset()
        tap(bill.window.decorView, "支付宝支付")
        tap(bill.window.decorView, "立即支付")
        toast("支付失败...")
        // A failed Alipay payment starts no screen, and a fresh 临停缴费 still lists the order.
        assertNull(next())
        val again = launch(ConditionalPayActivity::class.java)
        row(again.findViewById(R.id.recyclerview), plate)
    }

    @Test
    fun paymentReportedByTheClientButUnknownToTheServerFailsAfterRetries() {
        val (_, _, bill) = newBill()
        tap(bill.window.decorView, "立即支付")
        // Takes the WeChat answer intent without launching it, so only the broadcast below claims
        // success.
        started()
        // No flag is set and the server has no payment for this order, so the claimed success ends
        // in the failure toast. The bill stays open and no screen is started.
        app.sendBroadcast(Intent("ACTION_PAY_SUCC"))
        toast("支付失败...")
        assertFalse(bill.isFinishing)
        assertNull(next())
    }

    @Test
    fun paidParkingIsRatedAndBackClosesThePayScreens() {
        val (plate, pay, bill) = newBill()
        AlipayPaid.set(true)
        tap(bill.window.decorView, "支付宝支付")
        tap(bill.window.decorView, "立即支付")
        val result = launch(PayResultActivity::class.java, started())
        val stars = result.findViewById<BaseRatingBar>(R.id.rationBar)
        val raise = result.findViewById<TextView>(R.id.tvRaise)
        // Child 3 is the fourth star, which the result screen labels 満意; a zero rating clears the
        // label.
        stars.getChildAt(3).performClick()
        assertEquals("满意", raise.text.toString())
        stars.rating = 0f // the stars cleared
        assertEquals("", raise.text.toString())
        stars.getChildAt(3).performClick()
        result.findViewById<TextView>(R.id.etDes).text = "车位好找"
        // Submitting a rating with text toasts success and hides the comment form.
        tap(result.window.decorView, "提交评价")
        toast("提交成功")
        assertFalse(result.findViewById<View>(R.id.clCommit).isShown)

        // 返回首页 must close both the result screen and the 临停缴费 screen behind it.
        tap(result.window.decorView, "返回首页")
        waitFor { pay.isFinishing && result.isFinishing }
    }

    @Test
    fun theChosenCouponSetsTheBillAndThePayment() {
        // 7 hours at 会展中心停车场: 8 yuan the first hour and 4 for each of the six after it, 32 yuan.
        val plate = carWithOrder(minutesAgo = 500, minutes = 420)
        // Both coupons go to the number FunUtils.getPhoneNum returns, so the bill's user can pick
        // them.
        listOf("T1", "T2").forEach { server.giveCoupon(FunUtils.getPhoneNum(), it) }
        val bill = bill(payByPlate().get(), plate)
        val money = bill.findViewById<TextView>(R.id.tvMoney)
        // The bill preselects the 10-yuan coupon: 32 − 10 = 22.00.
        waitFor { shown(bill, "停车10元券") && money.text.toString() == "应付费用: ￥22.00" }
        bill.findViewById<View>(R.id.couponsLayout).performClick()
        val asked = started()
        val coupons = launch(ChooseCouponActivity::class.java, asked)
        val list = coupons.findViewById<RecyclerView>(R.id.recyclerview)
        row(list, "满30元减10.00元")
        val five = row(list, "满10元减5.00元")
        assertTrue(texts(five).containsAll(listOf("停车券", "停车缴费满10元可用")))
        val des = five.findViewById<TextView>(R.id.tvDes)
        // Tapping the description lets it wrap onto more lines.
        des.performClick()
        assertFalse(des.isSingleLine)
        five.performClick()
        assertTrue(coupons.isFinishing)
        // The chooser's result is handed to the bill by hand, as the answer to the request that
        // opened it.
        shadowOf(bill).receiveResult(asked, shadowOf(coupons).resultCode, shadowOf(coupons).resultIntent)
        // With the 5-yuan coupon the fee is 32 − 5 = 27.00.
        waitFor { shown(bill, "停车5元券") && money.text.toString() == "应付费用: ￥27.00" }

        AlipayPaid.set(true)
        tap(bill.window.decorView, "支付宝支付")
        tap(bill.window.decorView, "立即支付")
        assertEquals(PayResultActivity::class.java.name, started().component!!.className)
        // The server's record of the paid order must carry the same fee and coupon that the bill
        // showed.
        val paid = post("parking/order/detail", "orderId" to bean(bill.intent).orderId, token = FunUtils.getToken()).getAsJsonObject("data")
        assertEquals("27.00元" to "停车5元券", paid.get("parkingFee").asString to paid.get("couponName").asString)
    }

    @Test
    fun appealCallsTheServiceLineOnceThePhonePermissionIsGiven() {
        val (_, _, bill) = newBill()
        // The appeal button opens a dialog whose call action first needs CALL_PHONE.
        bill.findViewById<View>(R.id.right_but_view).performClick()
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "拨打电话")
        // Without the permission nothing is dialed; the permission is requested instead.
        assertNull(next())
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(bill).lastRequestedPermission.requestedPermissions[0])
        // An empty result, as when the request is interrupted, must not dial.
        bill.onRequestPermissionsResult(100, arrayOf(), intArrayOf()) // the request interrupted
        assertNull(next())
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        // A result of 0 is PERMISSION_GRANTED, and the call intent starts only once the permission
        // is in place.
        bill.onRequestPermissionsResult(100, arrayOf(Manifest.permission.CALL_PHONE), intArrayOf(0))
        val dial = next()!!
        assertEquals(Intent.ACTION_CALL to "tel:075512345678", dial.action to dial.dataString)
    }

    @Test
    fun appealFormNeedsATypeAndTextBeforeItIsSent() {
        val appeal = launch(OrderAppealActivity::class.java)
        // Text alone is not enough: with no type chosen, submit starts nothing.
        appeal.findViewById<TextView>(R.id.etContent).text = "出场时间不对"
        tap(appeal.window.decorView, "提交")
        assertNull(next())

        appeal.findViewById<View>(R.id.tvChooseType).performClick()
        waitFor { shadowOf(app).latestPopupWindow?.isShowing == true }
        // Types come from a popup window and are tapped by their label.
        tap(shadowOf(app).latestPopupWindow.contentView, "出场时间有误")
        appeal.findViewById<View>(R.id.tvChooseOutTime).performClick()
        val picker = ShadowDialog.getLatestDialog().window!!.decorView
        // The time dialog's pickers are found by tag, and confirming writes them as year-month-day
        // hour:minute with zero padding.
        listOf("year" to 2024, "month" to 5, "day" to 6, "hour" to 7, "min" to 8).forEach { (tag, v) ->
            picker.findViewWithTag<NumberPicker>(tag).value = v
        }
        picker.findViewById<View>(R.id.tvConfirm).performClick()
        assertEquals("2024-05-06 07:08", appeal.findViewById<TextView>(R.id.tvOutTime).text.toString())
        tap(appeal.window.decorView, "提交")
        // With both a type and text, submit opens the appeal result.
        assertEquals(AppealResultActivity::class.java.name, next()!!.component!!.className)
    }
}
