/*
 * Checks the feedback flow: filing a report with gallery pictures from FeedbackActivity, rejecting
 * blank text, and listing and opening past reports. pick stands in for the gallery by answering
 * the add-picture click with a result of LocalMedia entries. Those entries point at temp PNG files
 * made by photo, and the form uploads them. The first test reads the stored report back through
 * post and compares the text fields and the bytes behind each image URL with the files. The record
 * tests log into a fixed account that already holds two reports, and expect them newest first and
 * openable to a detail screen.
 */
package com.norlenor.carservice.feedback

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.norlenor.carservice.AppTest
import com.norlenor.carservice.R
import com.norlenor.carservice.ui.MainActivity
import com.norlenor.carservice.ui.my.adapter.FeedbackPicAdapter
import com.norlenor.carservice.ui.my.feedback.FeedbackActivity
import com.norlenor.carservice.ui.my.feedback.FeedbackDetailActivity
import com.norlenor.carservice.ui.my.feedback.FeedbackRecordsActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.net.URL
import java.nio.file.Files
import javax.imageio.ImageIO

// The picked pictures show through ImageView.setImageURI, which Robolectric's decoder only reads from a file with this shadow.
class FeedbackTest : AppTest() {

    /** A picture file of the gallery, a small image of one colour. */
    private fun photo(name: String) = Files.createTempFile(name, ".png").toFile().apply {
        // One pixel is set to the name's hash, so each file's bytes differ and the byte comparison
        // can tell pictures apart; for "a" the hash is 97, so pixel 0 gets colour 0x000061.
        ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB).apply { setRGB(0, 0, name.hashCode()) }, "png", this)
    }

    /** Opens the gallery from the form and hands back [files] as PictureSelector returns a selection. */
    private fun pick(form: Activity, vararg files: File) {
        // The sleep runs on every call, so each pick costs at least 800 ms of real time.
        Thread.sleep(800) // PictureSelector takes no second tap within 800 ms
        form.findViewById<View>(R.id.add_pic_iv).performClick()
        // The result is answered against the very intent the form started, so it reaches the
        // form's request code; the extra key is the one the picker library uses for its selection.
        val started = shadowOf(form).nextStartedActivityForResult
        val picked = ArrayList(files.map { f -> LocalMedia().apply { path = f.path; realPath = f.path; mimeType = "image/png" } })
        shadowOf(form).receiveResult(started.intent, Activity.RESULT_OK, Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked))
        // Idling lets the form's adapter update and the add button's visibility change before the
        // caller asserts.
        ShadowLooper.idleMainLooper()
    }

    private fun pics(form: Activity) = form.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount

    private fun rows(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }

    /**
     * Reads the user's stored reports straight from the backend, independent of any screen.
     */
    private fun feedback(token: String) = post("feedback/listByUserId", token = token).getAsJsonArray("items").map { it.asJsonObject }

    @Test
    @Config(qualifiers = "h800dp") // the My list shows down to "意见反馈"
    fun feedbackWithPhotosIsSentFromTheMyTab() {
        val token = login()
        val main = launch(MainActivity::class.java)
        settle()
        main.findViewById<View>(R.id.clBar4).performClick()
        settle()
        // Drains the intents started while the My tab loaded, so the next nextStarted() is the one
        // from the feedback row.
        while (nextStarted() != null) Unit
        // findViewsWithText finds the row's label; single() fails if it is missing or shown twice,
        // and the click goes to the label's parent.
        val row = ArrayList<View>().also { main.window.decorView.findViewsWithText(it, "意见反馈", View.FIND_VIEWS_WITH_TEXT) }.single()
        (row.parent as View).performClick()
        val form = launch(FeedbackActivity::class.java, nextStarted()!!)
        form.findViewById<EditText>(R.id.content_et).setText("出口道闸抬杆太慢")
        tap(form.window.decorView, "缴费问题")
        form.findViewById<EditText>(R.id.plate_et).setText("粤B54321")
        form.findViewById<EditText>(R.id.park_et).setText("会展中心停车场")
        val a = photo("a"); val b = photo("b")
        pick(form, a, b)
        assertEquals(2, pics(form))
        tap(form.window.decorView, "提交")
        settle()
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast())
        assertTrue(form.isFinishing)
        // single() also proves exactly one report was stored for this freshly logged-in user.
        val sent = feedback(token).single()
        assertEquals(listOf("缴费问题", "出口道闸抬杆太慢", "粤B54321", "会展中心停车场"),
            listOf("type", "content", "carPlate", "parkingName").map { sent.get(it).asString })
        // imgUrl is one comma-joined string. Concatenating the downloaded bytes in order and
        // comparing them with a's then b's bytes checks both the content and the order.
        val urls = sent.get("imgUrl").asString.split(",")
        assertEquals(2, urls.size)
        assertArrayEquals(a.readBytes() + b.readBytes(), urls.map { URL(it).readBytes() }.reduce { x, y -> x + y })
    }

    @Test
    fun emptyContentIsAnsweredOnTheScreen() {
        val token = login()
        val form = launch(FeedbackActivity::class.java)
        // Whitespace only counts as empty: a toast appears, the form stays open and nothing
        // reaches the backend.
        form.findViewById<EditText>(R.id.content_et).setText("   ")
        tap(form.window.decorView, "提交")
        settle()
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())
        assertFalse(form.isFinishing)
        assertTrue(feedback(token).isEmpty())
    }

    @Test
    fun photosStopAtThreeAndARemovedOneFreesItsPlace() {
        login()
        val form = launch(FeedbackActivity::class.java)
        val add = form.findViewById<View>(R.id.add_pic_iv)
        val (a, b, c) = listOf("a", "b", "c").map { photo(it) }
        pick(form, a, b)
        // Two pictures leave the add button visible; the third reaches the limit and hides it.
        assertTrue(add.isShown)
        pick(form, c)
        assertFalse(add.isShown)
        val grid = form.findViewById<RecyclerView>(R.id.recyclerView)
        // Deleting the first cell removes a, leaving b then c in the adapter's list, and the add
        // button shows again.
        rows(grid)[0].findViewById<View>(R.id.delete_tv).performClick()
        assertEquals(listOf(b.path, c.path), (grid.adapter as FeedbackPicAdapter).list)
        assertTrue(add.isShown)
    }

    @Test
    fun pastFeedbackIsListedNewestFirst() {
        login("13800138000")
        val form = launch(FeedbackActivity::class.java)
        tap(form.window.decorView, "反馈记录")
        val records = launch(FeedbackRecordsActivity::class.java, nextStarted()!!)
        settle()
        // Each row's texts come in view order: index 0 is the type, 1 the time and 2 the content.
        val shownRows = rows(records.findViewById(R.id.recyclerview)).map { texts(it) }
        assertEquals(listOf("功能建议", "缴费问题"), shownRows.map { it[0] })
        assertEquals("出场时扣费和页面显示不一致。", shownRows[1][2])
        // Index 1 is compared as a string, so newest-first holds only when that time text sorts
        // like the time it shows.
        assertTrue(shownRows[0][1] > shownRows[1][1])
    }

    @Test
    fun oneEntryShowsItsFieldsAndStoredPhotos() {
        login("13800138000")
        val records = launch(FeedbackRecordsActivity::class.java)
        settle()
        rows(records.findViewById(R.id.recyclerview)).first { "缴费问题" in texts(it) }.performClick()
        val detail = launch(FeedbackDetailActivity::class.java, nextStarted()!!)
        settle()
        listOf("缴费问题", "出场时扣费和页面显示不一致。", "粤B12345", "会展中心停车场").forEach { assertTrue(it, shown(detail, it)) }
        // The detail grid's list holds image URLs; each is fetched to prove the stored photo can
        // be downloaded and is not empty.
        val grid = detail.findViewById<RecyclerView>(R.id.recyclerView).adapter as FeedbackDetailActivity.PicAdapter
        assertEquals(2, grid.itemCount)
        grid.list.forEach { assertTrue(URL(it).readBytes().isNotEmpty()) }
    }
}
