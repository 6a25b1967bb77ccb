package com.norlenor.carservice

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.norlenor.carservice.constants.HttpConstants
import com.norlenor.carservice.ui.MainActivity
import com.norlenor.carservice.util.FunUtils
import com.google.gson.JsonParser
import com.hjq.http.EasyConfig
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import stubserver.BackendServer
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

/** Base of the app's tests: the backend stand-in in this JVM, and the steps a person takes on a screen. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        val server: BackendServer by lazy { BackendServer(HttpConstants.SERVER_PORT).also { it.start() } }
        private var phones = 13900000000L
        /** A phone number no other test uses. */
        fun newPhone() = (++phones).toString()
    }

    protected val app: MyApplication get() = ApplicationProvider.getApplicationContext()

    @Before
    fun startServer() {
        server
        FunUtils.saveIsAgree(true)
        FunUtils.saveIsNew(false)
    }

    /** Runs the main thread until [done] holds, letting the server answer in between. */
    fun waitUntil(timeoutMs: Long = 20000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            assertTrue("timed out waiting", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /** Waits as [waitUntil] does, the app's clock running on meanwhile (refresh animations, delays, timers). */
    fun until(done: () -> Boolean) = waitUntil { ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS); done() }

    /** Waits until EasyHttp has no request in flight and its answers have been handled. */
    fun settle() {
        waitUntil { EasyConfig.getInstance().client.dispatcher.runningCallsCount() == 0 }
        ShadowLooper.idleMainLooper()
    }

    /** Once [layout] is idle, one load-more with the server down (a lost connection): it ends rather than spins on. */
    fun loadMoreOffline(layout: SmartRefreshLayout) {
        until { layout.state == RefreshState.None }
        server.stop()
        try {
            assertTrue(layout.autoLoadMore())
            until { layout.state == RefreshState.None }
        } finally { server.start() }
    }

    /** Posts a form to the server as another client would; returns the answer's JSON. */
    fun post(path: String, vararg form: Pair<String, String>, token: String? = null) =
        (URL(HttpConstants.BASE_URL + path).openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            doOutput = true
            token?.let { setRequestProperty("X-Token", it) }
            outputStream.use { out ->
                out.write(form.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }.toByteArray())
            }
            JsonParser.parseString(inputStream.bufferedReader().readText()).asJsonObject
        }

    /** Registers a new user by SMS code and keeps its token in the app, as the login screen does. */
    fun login(phone: String = newPhone()): String {
        post("user/login/verCode", "phone" to phone)
        val token = post("user/login", "phone" to phone, "verCode" to server.lastSmsCode(phone)).get("data").asString
        FunUtils.saveToken(token)
        FunUtils.savePhoneNum(phone)
        return token
    }

    private val launched = ArrayList<ActivityController<*>>()

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent ?: Intent(app, cls)).setup().also { launched.add(it) }.get()

    /**
     * The screens of the test are closed with it, so their requests still in flight are dropped, as
     * their onDestroy drops them, and answer into no later test.
     */
    @After
    fun closeScreens() = launched.asReversed().forEach { it.close() }

    /** The next activity that the app started, or null. */
    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /** The next activity of class [cls] that the app started, others started meanwhile passed over. */
    fun startedOf(cls: Class<*>): Intent = generateSequence { nextStarted() }.firstOrNull { it.component?.className == cls.name }
        ?: throw AssertionError(cls.simpleName + " was not started")

    fun texts(root: View): List<String> = when {
        root.visibility != View.VISIBLE -> emptyList()
        root is TextView -> listOf(root.text.toString())
        root is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> emptyList()
    }

    fun shown(activity: Activity, text: String) = texts(activity.window.decorView).any { it.contains(text) }

    /** The first shown view whose text is [text]. */
    fun showing(root: View, text: String): View? = when {
        root.visibility != View.VISIBLE -> null
        root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { showing(root.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** Taps the first shown view whose text is [text]. */
    fun tap(root: View, text: String) {
        val v = showing(root, text) ?: throw AssertionError("no view shows \"$text\": " + texts(root))
        v.performClick()
        ShadowLooper.idleMainLooper()
    }

    /** The app started on its My tab, then its entry [id] tapped: the intent that opens [cls]. */
    fun fromMyTab(id: Int, cls: Class<out Activity>): Intent {
        val main = launch(MainActivity::class.java)
        main.findViewById<View>(R.id.clBar4).performClick()
        ShadowLooper.idleMainLooper()
        main.findViewById<View>(id).performClick()
        val next = nextStarted()!!
        assertEquals(cls.name, next.component!!.className)
        return next
    }
}
