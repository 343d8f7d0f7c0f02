/*
 * A runnable walk used as a start command. main starts the replacement server, then runs run
 * through JUnitCore. run goes from the launcher activity to the privacy page, agrees, and follows
 * to the splash and then to the next screen. It writes a numbered PNG of each screen along the
 * way. NATIVE graphics mode lets Robolectric draw real pixels for the screenshots.
 */
package com.free.speedfiy

import android.app.Activity
import com.free.speedfiy.ui.activity.PrivacyActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.system.exitProcess

/**
 * The README's start command: the replacement server, then the app from its launcher to the home
 * screen, with a PNG of each screen it passes written to target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartRun {
    @Test
    fun run() {
        // The screens.dir system property overrides the default folder.
        val dir = File(System.getProperty("screens.dir", "target/screens"))
        var step = 0
        fun shot(activity: Activity) {
            // The step number is incremented first and zero-padded, for example
            // 02-PrivacyActivity.png, so the files sort in visiting order.
            val file = File(dir, "%02d-%s.png".format(++step, activity.javaClass.simpleName))
            // Lets posted layout and drawing finish before the screen is captured.
            AppWalk.settle(500)
            AppWalk.shot(activity, file)
            println("screen: $file")
        }
        AppWalk.startUp()
        val splash = AppWalk.open<Activity>(AppWalk.launcher())
        shot(splash)
        val privacy = AppWalk.follow<PrivacyActivity>(splash)
        shot(privacy)
        privacy.binding.agreeView.performClick()
        val splash2 = AppWalk.follow<Activity>(privacy)
        shot(splash2)
        // The last screen may take up to 30 s to be started, since the splash waits for its own
        // work first.
        shot(AppWalk.follow<Activity>(splash2, 30_000))
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // JUnitCore.run here does not register ServerListener, so the server is started by
            // hand first.
            ServerListener.start()
            val result = JUnitCore().run(StartRun::class.java)
            result.failures.forEach { println(it.trace) }
            // The exit code is 0 when every test passed and 1 otherwise; failure traces are
            // printed first.
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
