package com.free.speedfiy

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL
import java.time.Duration

/** Drives the app as a user would under Robolectric: time, started activities, screenshots. */
object AppWalk {
    /** Lets [ms] of app time pass on the main looper while background work runs for real. */
    fun settle(ms: Long, step: Long = 100) {
        var left = ms
        while (left > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            Thread.sleep(20)
            left -= step
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Settles until [done] holds or [ms] of app time has passed. */
    fun settleUntil(ms: Long, done: () -> Boolean): Boolean {
        var left = ms
        while (left > 0) {
            if (done()) return true
            settle(100)
            left -= 100
        }
        return false
    }

    /** The next activity that [from] asked to start, if any. */
    fun nextStarted(from: Activity): Intent? = shadowOf(from).nextStartedActivity

    /** Creates, starts and resumes the activity that [intent] names. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> open(intent: Intent): T {
        val cls = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** The launcher intent from the manifest. */
    fun launcher(): Intent {
        val app = RuntimeEnvironment.getApplication()
        return app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    }

    /** Waits for the next activity that [from] starts and opens it. */
    fun <T : Activity> follow(from: Activity, ms: Long = 20_000): T {
        var intent: Intent? = null
        settleUntil(ms) { intent = nextStarted(from); intent != null }
        return open(intent ?: error("no activity was started"))
    }

    /** Writes what [activity] shows as a PNG. */
    fun shot(activity: Activity, file: File) {
        val root: View = activity.window.decorView
        val w = 720
        val h = 1280
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, w, h)
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Reads back what the replacement server kept ("connect" or "ad"). */
    fun reports(kind: String): String = URL(System.getProperty("d101.baseUrl") + "api/reports/$kind").readText()
}
