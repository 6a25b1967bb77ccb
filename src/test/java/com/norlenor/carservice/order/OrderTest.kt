package com.norlenor.carservice.order

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.carservice.AppTest
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Steps shared by the parking order tests (on a screen tall enough to show the lists whole). */
@Config(qualifiers = "h1000dp")
abstract class OrderTest : AppTest() {
    companion object {
        private var plates = 10000
        /** A plate that no other test uses: [prefix] and five digits. */
        fun newPlate(prefix: String = "粤T") = prefix + ++plates
    }

    /** Runs the main thread until [done] holds, letting delayed work and animations come due. */
    fun waitFor(done: () -> Boolean) = waitUntil {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        done()
    }

    /** The next activity that the app started, leaving out the system's permission prompts. */
    fun next(): Intent? = generateSequence { nextStarted() }.firstOrNull { it.action != "android.content.pm.action.REQUEST_PERMISSIONS" }

    fun started(): Intent {
        var intent: Intent? = null
        waitFor { intent = next(); intent != null }
        return intent!!
    }

    fun toast(text: String) = waitFor { ShadowToast.getTextOfLatestToast() == text }

    /** The first row of [list] that shows [text], once there is one. */
    fun row(list: RecyclerView, text: String): View {
        var row: View? = null
        waitFor {
            row = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { texts(it).contains(text) }
            row != null
        }
        return row!!
    }

    /** A fresh user with a new car of its own that has one order at 会展中心停车场 (30 free minutes, 8 yuan the first hour, 4 each after). */
    fun carWithOrder(minutesAgo: Int = 125, minutes: Int? = null): String {
        val plate = newPlate()
        post("bindCar", "plate" to plate, token = login())
        server.enter(plate, "P1002", "A-09", minutesAgo, minutes)
        return plate
    }
}
