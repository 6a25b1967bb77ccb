/*
 * Robolectric tests of what a person meets when the app starts: the consent popup and guide pages
 * on a first start, the splash screen's delay, the update prompt driven by the latest version the
 * test server reports, and the main screen's tabs, map button and back key. Each test first sets
 * its preconditions, such as stored flags, granted permissions or the server's version. It then
 * launches an activity and runs the main looper so posted and delayed work has happened. Last, it
 * asserts on shown windows and on the intents that nextStarted gives.
 */
package com.norlenor.carservice.ui

import android.Manifest
import android.view.KeyEvent
import android.view.View
import com.norlenor.carservice.AppTest
import com.norlenor.carservice.R
import com.norlenor.carservice.ui.home.GuideActivity
import com.norlenor.carservice.ui.home.SplashActivity
import com.norlenor.carservice.ui.map.MapActivity
import com.norlenor.carservice.ui.my.login.LoginActivity
import com.norlenor.carservice.util.FunUtils
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

class StartTest : AppTest() {

    @Test
    fun firstStartAsksForConsentThenGuidesThenLogsIn() {
        // Stores that consent is not yet given and that this is a first start, so the splash must
        // show its consent popup and, once agreed, lead to the guide.
        FunUtils.saveIsAgree(false)
        FunUtils.saveIsNew(true)
        // The storage, location, camera and phone permissions are granted before launch, so the
        // flow does not depend on a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE)
        val splash = launch(SplashActivity::class.java)
        // Moves the main looper three seconds ahead so work the splash posted with a delay has run
        // before the popup is looked up.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        val popup = shadowOf(app).latestPopupWindow
        assertTrue(popup.isShowing)
        popup.contentView.findViewById<View>(R.id.tv_agree).performClick()
        assertTrue(FunUtils.getIsAgree())
        assertEquals(GuideActivity::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(splash.isFinishing)

        val guide = launch(GuideActivity::class.java)
        val pager = guide.findViewById<ViewPager>(R.id.viewpager)
        // A ViewPager also keeps neighbouring pages as children, so each pass clicks the child
        // whose left edge is page * width; on a 1080-pixel pager, page 2 is the child at 2160.
        // After the third page the login screen must be next.
        for (page in 0..2) {
            pager.currentItem = page
            // Lets the pager lay out the page change before child positions are read.
            ShadowLooper.idleMainLooper()
            (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.left == page * pager.width }.performClick()
        }
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun leavingTheSplashDuringItsDelayOpensNothing() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE)
        // Takes the splash through its whole life at once, so it is destroyed before its delay
        // ends; the three seconds run afterwards then prove nothing is started late.
        Robolectric.buildActivity(SplashActivity::class.java).setup().pause().stop().destroy()
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertNull(nextStarted())
    }

    /**
     * Only a dialog that is still showing and holds an R.id.tv_update view counts, so other
     * dialogs shown earlier are skipped; null when there is none.
     */
    private fun updatePopup() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.tv_update) != null }

    @Test
    fun newerVersionPromptsUpdateAndTheSameDoesNot() {
        server.setLatestVersion("1.0.0", "http://127.0.0.1/download/app.apk", false)
        launch(MainActivity::class.java)
        settle()
        assertNull(updatePopup())

        // The third argument true is the mandatory case, so the back press below must leave the
        // dialog up and the cancel button must not be shown.
        server.setLatestVersion("2.0.0", "http://127.0.0.1/download/app.apk", true)
        launch(MainActivity::class.java)
        waitUntil { updatePopup() != null }
        val dialog = updatePopup()!!
        assertTrue(texts(dialog.window!!.decorView).contains("V2.0.0"))
        dialog.onBackPressed()
        assertTrue("a mandatory update stays", dialog.isShowing)
        assertFalse(dialog.window!!.decorView.findViewById<View>(R.id.tv_cancel).isShown)
    }

    @Test
    fun tabsSwitchEvenAfterRecreationTheMapOpensAndBackTwiceExits() {
        // recreate() rebuilds the activity, so the tab checks run on fragments restored after
        // recreation.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().recreate().get()
        val tabs = main.supportFragmentManager.fragments
        for ((bar, index) in listOf(R.id.clBar2 to 1, R.id.clBar3 to 2, R.id.clBar4 to 3, R.id.clBar1 to 0)) {
            main.findViewById<View>(bar).performClick()
            ShadowLooper.idleMainLooper()
            // After each tap exactly one fragment may be visible, and it must be the tab's index;
            // a second visible fragment makes the filtered list longer and fails.
            assertEquals(listOf(index), tabs.indices.filter { !tabs[it].isHidden })
        }
        main.findViewById<View>(R.id.ivMap).performClick()
        // Drains every queued started intent and checks the last one with a component, so intents
        // started earlier do not break the check.
        assertEquals(MapActivity::class.java.name, generateSequence { nextStarted() }.mapNotNull { it.component }.last().className)
        // A first back press must leave the activity running; only the second finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null)
        assertFalse(main.isFinishing)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null)
        assertTrue(main.isFinishing)
    }
}
