/*
 * Tests of the privacy, splash and area screens. They check the back key, the region entry, and
 * where the splash goes on a first launch and on a later one. consentedFirstLaunch gives consent,
 * removes the region flags, waits for the config request to store ENABLE_ENTER_REGION, and resets
 * the first-launch flag and the tracked activity list. Each test then sets the flags it needs.
 * forget puts the preferences and the launch flag back as a fresh install has them.
 */
package com.free.speedfiy

import android.app.Activity
import android.content.Intent
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.KeyEvent
import com.free.d101base.expand.sp
import com.free.speedfiy.ui.activity.AccountActivity
import com.free.speedfiy.ui.activity.AreaActivity
import com.free.speedfiy.ui.activity.HomeActivity
import com.free.speedfiy.ui.activity.PrivacyActivity
import com.free.speedfiy.ui.activity.StartActivity
import lifecycle.ActivityLifecycleImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SplashAreaTest {
    /**
     * A new intent on every read, so no test changes another's intent.
     */
    private val splashIntent get() = Intent(RuntimeEnvironment.getApplication(), StartActivity::class.java)

    /** Consent given, no region entered; the config request of this App has stored its flags. */
    @Before
    fun consentedFirstLaunch() {
        sp.edit().remove("ENABLE_ENTER_REGION").remove("ENTER_REGION").putBoolean("IS_AGREE_PRIVACY", true).commit()
        // ENABLE_ENTER_REGION was just removed, so its reappearance shows the config request has
        // stored its flags. The wait is up to 60 s.
        AppWalk.settleUntil(60_000) { sp.contains("ENABLE_ENTER_REGION") }
        StartActivity.isFirstLaunch = true
        // Activities tracked by earlier tests would otherwise count as open screens when the
        // splash decides where to go.
        ActivityLifecycleImpl.activities.clear()
    }

    /** Leaves the shared preferences and the launch flag as a fresh install has them. */
    @After
    fun forget() {
        // ENABLE_ENTER_REGION is set to false rather than removed, so the next test's wait is not
        // left waiting on a key that stays absent.
        sp.edit().remove("IS_AGREE_PRIVACY").remove("ENTER_REGION").putBoolean("ENABLE_ENTER_REGION", false).commit()
        StartActivity.isFirstLaunch = true
        AppWalk.closeAll()
    }

    private fun back(activity: Activity) {
        // A full press, down then up, as the system delivers it; both the splash and the area page
        // must ignore it.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
    }

    @Test
    fun privacyShowsThePolicyAsHtmlWithLinks() {
        val text = AppWalk.open<PrivacyActivity>(Intent(RuntimeEnvironment.getApplication(), PrivacyActivity::class.java)).binding.privacyText
        // The policy text is filled in asynchronously, within 5 s.
        assertTrue(AppWalk.settleUntil(5_000) { text.text.startsWith("Privacy Policy") })
        // The HTML must have produced at least one URLSpan, and the movement method makes those
        // spans clickable.
        assertTrue((text.text as Spanned).getSpans(0, text.text.length, URLSpan::class.java).isNotEmpty())
        assertTrue(text.movementMethod is LinkMovementMethod)
    }

    @Test
    fun splashOpensAreaWhenEnabledAndAreaNeedsARegionBeforeHome() {
        sp.edit().putBoolean("ENABLE_ENTER_REGION", true).commit()
        val splash = AppWalk.open<StartActivity>(splashIntent)
        back(splash)
        assertFalse(splash.isFinishing)
        val area = AppWalk.follow<AreaActivity>(splash)
        back(area)
        assertFalse(area.isFinishing)

        area.binding.btnConfirm.performClick()
        // An empty field shows this toast, keeps the page open and starts nothing.
        assertEquals("Your country or region cannot be empty.", ShadowToast.getTextOfLatestToast())
        assertFalse(area.isFinishing)
        assertNull(AppWalk.nextStarted(area))

        area.binding.areaEdit.setText("Germany")
        area.binding.btnConfirm.performClick()
        // A non-empty region stores ENTER_REGION, starts home and finishes the area page.
        assertTrue(sp.getBoolean("ENTER_REGION", false))
        assertEquals(HomeActivity::class.java.name, AppWalk.nextStarted(area)!!.component!!.className)
        assertTrue(area.isFinishing)
    }

    @Test
    fun laterLaunchClosesUnlessHomeIsOnTopAndAnEnteredRegionGoesHome() {
        StartActivity.isFirstLaunch = false
        // A non-home screen on top; on a later launch the splash then finishes without starting
        // anything.
        AppWalk.open<AccountActivity>(Intent(RuntimeEnvironment.getApplication(), AccountActivity::class.java))
        val over = AppWalk.open<StartActivity>(splashIntent)
        assertTrue(AppWalk.settleUntil(20_000) { over.isFinishing })
        assertNull(AppWalk.nextStarted(over))

        // With the tracked screens cleared and a region already entered, the splash goes straight
        // to home.
        ActivityLifecycleImpl.activities.clear()
        sp.edit().putBoolean("ENABLE_ENTER_REGION", true).putBoolean("ENTER_REGION", true).commit()
        val splash = AppWalk.open<StartActivity>(splashIntent)
        assertTrue(AppWalk.settleUntil(20_000) { splash.isFinishing })
        assertEquals(HomeActivity::class.java.name, AppWalk.nextStarted(splash)!!.component!!.className)
    }

    @Test
    fun splashLeftWhileTheBarRunsGoesOnWhenTheUserComesBack() {
        // Shown but not in front, as when the user has gone to another app, until the bar ends.
        val splash = Robolectric.buildActivity(StartActivity::class.java, splashIntent).create().start().visible()
        AppWalk.settle(5_000)
        assertFalse(splash.get().isFinishing)
        splash.resume()
        assertTrue(AppWalk.settleUntil(20_000) { splash.get().isFinishing })
        // The controller was built here, so the test runs the remaining lifecycle steps itself.
        splash.pause().stop().destroy()
    }
}
