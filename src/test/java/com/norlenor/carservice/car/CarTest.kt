/*
 * Tests car binding, the My cars list and licence certification by driving AddCarActivity,
 * MyCarActivity and CarCheckActivity. Each test reads back the cars the server then holds through
 * car/list. Each test logs in a new user and binds fresh plates from newPlate, either on the plate
 * keyboard through typePlate or directly through bind. Answers arrive asynchronously, so steps
 * wait on a toast or a shown text with waitUntil.
 */
package com.norlenor.carservice.car

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.norlenor.carservice.AppTest
import com.norlenor.carservice.R
import com.norlenor.carservice.ui.home.AddCarActivity
import com.norlenor.carservice.ui.my.car.CarCheckActivity
import com.norlenor.carservice.ui.my.car.MyCarActivity
import com.parkingwang.keyboard.view.KeyboardView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** Types [plate] on the plate keyboard that tapping the plate field shows. */
internal fun AppTest.typePlate(a: AddCarActivity, plate: String) {
    // Tapping the plate field attaches the plate KeyboardView as the last child of the content
    // frame. Each character is then tapped on the key that shows it.
    a.findViewById<View>(R.id.inputView).performClick()
    val content = a.findViewById<ViewGroup>(android.R.id.content)
    val keyboard = content.getChildAt(content.childCount - 1) as KeyboardView
    plate.forEach { tap(keyboard, it.toString()) }
}

class CarTest : AppTest() {
    companion object {
        /**
         * Starts at a time-derived value in 10000 to 89999, and each newPlate adds one first. For
         * example, a remainder of 4321 makes the first plate end in 14322.
         */
        private var plates = 10000 + (System.nanoTime() / 1000 % 80000).toInt()
        /** A plate no other test binds. */
        fun newPlate() = "琼T" + (++plates)
    }

    /** The user's cars as the server holds them: plate to the car's JSON. */
    private fun cars(token: String) =
        post("car/list", token = token).getAsJsonArray("items").associate { it.asJsonObject.let { c -> c.get("plate").asString to c } }

    /**
     * Binds through the server with a blue plate colour and asserts code 200.
     */
    private fun bind(token: String, plate: String) =
        assertEquals(200, post("bindCar", "plate" to plate, "plateColor" to "蓝色", token = token).get("code").asInt)

    /** A fresh user with two new cars bound in turn: its token and the two plates. */
    private fun userWithTwoCars(): Triple<String, String, String> {
        // first is bound before second; listShowsCarsAndSetsTheDefault expects the first-bound car
        // to be the default.
        val token = login()
        val first = newPlate()
        val second = newPlate()
        bind(token, first)
        bind(token, second)
        return Triple(token, first, second)
    }

    private fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /**
     * settle lets the list's first load answer before rows are read.
     */
    private fun openMyCars(): MyCarActivity = launch(MyCarActivity::class.java).also { settle() }

    private fun row(a: MyCarActivity, plate: String): View {
        val list = a.findViewById<RecyclerView>(R.id.recyclerview)
        // Only rows attached to the RecyclerView are searched, and first throws if no row shows
        // [plate].
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.plate)?.text == plate }
    }

    @Test
    fun emptyListOffersAddAndABoundCarOpensMyCars() {
        val token = login()
        val myCars = openMyCars()
        assertTrue(shown(myCars, "暂无车辆，请先添加"))
        tap(myCars.window.decorView, "＋ 添加车辆")
        // The add tap must start AddCarActivity, which is then launched from that very intent.
        val add = launch(AddCarActivity::class.java, nextStarted()!!.also { assertEquals(AddCarActivity::class.java.name, it.component!!.className) })

        val plate = newPlate()
        typePlate(add, plate)
        add.findViewById<View>(R.id.tvCommit).performClick()
        // On success the add screen closes, My cars is started and ACTION_BIND_CAR is broadcast.
        // With no colour picked, the plate is stored as blue.
        waitUntil { toast() == "绑定成功" }
        assertTrue(add.isFinishing)
        assertEquals(MyCarActivity::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == "ACTION_BIND_CAR" })
        assertEquals("蓝色", cars(token)[plate]!!.get("plateColor").asString)
        // the open list reloads on EventAddCar
        waitUntil { shown(myCars, plate) }
    }

    @Test
    fun plateIsSentOnlyWhenEveryCellOfItsColourIsFilled() {
        val token = login()
        val add = launch(AddCarActivity::class.java)
        val commit = add.findViewById<View>(R.id.tvCommit)
        val plate = newPlate()
        typePlate(add, plate)
        // commit is selected only while every cell of the plate is filled.
        assertTrue(commit.isSelected)
        // a green plate has 8 characters: switching clears the plate, 7 are not enough
        add.findViewById<View>(R.id.tvGreen).performClick()
        assertFalse(commit.isSelected)
        // Inserting D before the last character makes an 8-character green plate; a plate ending
        // 14322 becomes one ending 1432D2.
        val green = plate.dropLast(1) + "D" + plate.last()
        typePlate(add, green.dropLast(1))
        // With 7 of 8 cells filled, the tap sends nothing: commit stays unselected and the server
        // holds no car.
        commit.performClick()
        settle()
        assertFalse(commit.isSelected)
        assertTrue(cars(token).isEmpty())

        typePlate(add, green.takeLast(1))
        commit.performClick()
        waitUntil { toast() == "绑定成功" }
        assertEquals("绿色", cars(token)[green]!!.get("plateColor").asString)
    }

    @Test
    fun aPlateBoundByAnotherAccountIsRefused() {
        val token = login()
        val add = launch(AddCarActivity::class.java)
        // The server already has this plate on another account, so binding is refused and the add
        // screen stays open.
        typePlate(add, "粤B12345")
        add.findViewById<View>(R.id.tvCommit).performClick()
        waitUntil { toast() == "该车辆已被其他账号绑定" }
        assertFalse(add.isFinishing)
        assertTrue(cars(token).isEmpty())
    }

    @Test
    fun listShowsCarsAndSetsTheDefault() {
        val (token, first, second) = userWithTwoCars()
        val myCars = openMyCars()
        // The first-bound car is the default, and a new car shows as not certified.
        assertTrue(row(myCars, first).findViewById<CheckBox>(R.id.default_cbx).isChecked)
        assertFalse(row(myCars, second).findViewById<CheckBox>(R.id.default_cbx).isChecked)
        assertEquals("未认证", row(myCars, second).findViewById<TextView>(R.id.check_tv).text)

        // Ticking the second car's box makes it the server's default and clears the first. settle
        // then lets the list reload.
        row(myCars, second).findViewById<View>(R.id.default_cbx).performClick()
        waitUntil { toast() == "设置成功！" }
        assertEquals("1", cars(token)[second]!!.get("defaultCar").asString)
        assertEquals("0", cars(token)[first]!!.get("defaultCar").asString)
        settle()
        assertFalse(row(myCars, first).findViewById<CheckBox>(R.id.default_cbx).isChecked)
    }

    private fun openMore(a: MyCarActivity, plate: String): View {
        row(a, plate).findViewById<View>(R.id.more_tv).performClick()
        // The row's more menu is the latest dialog shown.
        return ShadowDialog.getLatestDialog().window!!.decorView
    }

    @Test
    fun rowMenuDeletesTheCarAndPromptsForNotifications() {
        val (token, keep, gone) = userWithTwoCars()
        val myCars = openMyCars()

        // The notification switch opens a prompt dialog. It is dismissed before the delete.
        openMore(myCars, keep).findViewById<View>(R.id.switch_tb).performClick()
        val prompt = ShadowDialog.getLatestDialog()
        assertTrue(prompt.isShowing && texts(prompt.window!!.decorView).contains("一键开启进出场消息通知"))
        prompt.dismiss()

        openMore(myCars, gone).findViewById<View>(R.id.delete_tv).performClick()
        // The row goes once the delete answers, and only keep remains on the server.
        waitUntil { !shown(myCars, gone) }
        assertEquals(setOf(keep), cars(token).keys)
        assertTrue(shown(myCars, keep))
    }

    private fun pickLicence(check: CarCheckActivity) {
        // upload_layout starts the picker for a result. A blank 320x200 PNG is returned as its
        // single selection.
        check.findViewById<View>(R.id.upload_layout).performClick()
        val picker = shadowOf(check).nextStartedActivityForResult
        val photo = File.createTempFile("licence", ".png")
        ImageIO.write(BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB), "png", photo)
        val media = LocalMedia().apply { path = photo.path; realPath = photo.path }
        shadowOf(check).receiveResult(picker.intent, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, arrayListOf(media)))
    }

    private fun field(a: Activity, id: Int) = a.findViewById<EditText>(id)

    @Test
    fun licencePhotoFillsTheFormAndSubmitCertifies() {
        val token = login()
        val plate = newPlate()
        bind(token, plate)
        val myCars = openMyCars()
        row(myCars, plate).findViewById<View>(R.id.check_tv).performClick()
        val check = launch(CarCheckActivity::class.java, nextStarted())
        // Submit stays disabled until a licence photo has been handled.
        assertFalse(check.findViewById<View>(R.id.submit).isEnabled)

        pickLicence(check)
        // Once the photo is handled, the form fields are filled and the server has stored a
        // licenseUrl for the car.
        waitUntil { field(check, R.id.code_et).text.isNotEmpty() }
        val car: JsonObject = cars(token)[plate]!!
        assertTrue(car.get("licenseUrl").asString.isNotEmpty())
        assertTrue(field(check, R.id.name_et).text.isNotEmpty() && field(check, R.id.engine_no_et).text.isNotEmpty())
        assertTrue(check.findViewById<View>(R.id.submit).isEnabled)

        check.findViewById<View>(R.id.submit).performClick()
        waitUntil { check.isFinishing }
        // Submitting certifies the car on the server (isCa 1), and the open list updates its row.
        assertEquals("1", cars(token)[plate]!!.get("isCa").asString)
        waitUntil { row(myCars, plate).findViewById<TextView>(R.id.check_tv).text == "已认证" }
        row(myCars, plate).findViewById<View>(R.id.check_tv).performClick() // the row that showed it unverified
        // Tapping the certified label must start no CarCheckActivity. The sequence drains every
        // started intent to check this.
        assertTrue(generateSequence { nextStarted() }.none { it.component?.className == CarCheckActivity::class.java.name })
    }

    @Test
    fun certifyingWithDetailsUnlikeTheLicenceIsRefused() {
        val token = login()
        val plate = newPlate()
        bind(token, plate)
        // Launched directly with the plate extra, not from the list.
        val check = launch(CarCheckActivity::class.java, Intent(app, CarCheckActivity::class.java).putExtra("plate", plate))
        pickLicence(check)
        waitUntil { field(check, R.id.name_et).text.isNotEmpty() }
        // A name unlike the licence's makes the server refuse. The screen stays open and isCa
        // stays 0.
        field(check, R.id.name_et).setText("张三丰")
        check.findViewById<View>(R.id.submit).performClick()
        waitUntil { toast() == "填写的信息与行驶证不一致" }
        assertFalse(check.isFinishing)
        assertEquals("0", cars(token)[plate]!!.get("isCa").asString)
    }
}
