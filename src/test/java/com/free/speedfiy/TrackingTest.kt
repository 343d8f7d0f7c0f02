/*
 * Tests of the Adjust tracking and of what the app does on foreground returns. Each test first
 * clears preferences and resets ActivityTracker's static counters by reflection, so earlier tests'
 * activities do not count. Events are compared only from a size taken at the test's start, since
 * Adjust keeps them across tests. The class registers itself on EventBus while a test needs
 * DisconnectedEvent, and it collects those events in disconnects. next chains activity controllers
 * the way the system hands one screen to the next.
 */
package com.free.speedfiy

import android.app.Activity
import android.content.Intent
import app.tracking.AdjustTracker
import attribution.ActivityProxyBinding
import com.adjust.sdk.Adjust
import com.free.d101base.expand.sp
import com.free.speedfiy.manager.D101ProxyManager
import com.free.speedfiy.ui.activity.HomeActivity
import com.free.speedfiy.ui.activity.PrivacyActivity
import com.free.speedfiy.ui.activity.StartActivity
import com.q.proxy.com.R
import event.DisconnectedEvent
import lifecycle.ActivityTracker
import network.NetworkUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class TrackingTest {
    /**
     * Read when each test instance is built, so it is the application of that test.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val disconnects = mutableListOf<DisconnectedEvent>()

    @Subscribe
    fun onEvent(event: DisconnectedEvent) {
        // Called by EventBus only while this instance is registered, which the first test does in
        // a try block.
        disconnects.add(event)
    }

    @Before
    fun setUp() {
        // Clearing everything also removes the once-only flags stored under event token names.
        sp.edit().clear().commit()
        NetworkUtils.status = 99
        StartActivity.isFirstLaunch = true
        AppWalk.unblock(D101ProxyManager.loadingState)
        // Activities and Apps of earlier tests stay in ActivityTracker's statics
        val tracker = ActivityTracker::class.java
        // ActivityTracker keeps its counters in private statics, which outlive a test; they are
        // reset to a fresh foreground state.
        tracker.getDeclaredField("startedCount").apply { isAccessible = true }.setInt(null, 0)
        tracker.getDeclaredField("inBackground").apply { isAccessible = true }.setBoolean(null, false)
        (tracker.getDeclaredField("listeners").apply { isAccessible = true }.get(null) as MutableList<*>)
            .removeIf { it !== app }
    }

    /**
     * Event tokens tracked after position from, in tracking order.
     */
    private fun tokens(from: Int) = Adjust.getTrackedEvents().drop(from).map { it.eventToken }

    @After
    fun tearDown() {
        AppWalk.closeAll()
        sp.edit().clear().commit()
        StartActivity.isFirstLaunch = true
    }

    /** Opens the activity [from] started and lets [from], finished, end as the system ends it. */
    private fun <T : Activity> next(from: ActivityController<*>, ms: Long = 20_000): ActivityController<T> {
        var intent: Intent? = null
        // Polls for up to ms until from has started an intent; the lambda stores it in intent.
        AppWalk.settleUntil(ms) { intent = AppWalk.nextStarted(from.get()); intent != null }
        // Builds the next activity, then ends from through pause, stop and destroy only if it is
        // finishing.
        return AppWalk.build<T>(intent!!).also { if (from.get().isFinishing) from.pause().stop().destroy() }
    }

    @Test
    fun startTracksScreensAndForegroundReturnShowsSplash() {
        val before = Adjust.getTrackedEvents().size
        assertEquals(app.getString(R.string.ad_just_key), Adjust.getConfig().appToken)
        // The attribution listener must be the exact shared instance, not an equal copy.
        assertTrue(Adjust.getConfig().onAttributionChangedListener === ActivityProxyBinding.attributionListener)

        // Preferences were cleared, so the launcher's splash goes to the privacy page.
        val privacy = next<PrivacyActivity>(AppWalk.build<StartActivity>(AppWalk.launcher()))
        privacy.get().binding.agreeView.performClick()
        // After agreeing, privacy starts the splash, and the splash starts home within 30 s.
        val home = next<HomeActivity>(next<StartActivity>(privacy), 30_000)
        // containsAll checks only that each token appears, not their order.
        assertTrue(tokens(before).containsAll(listOf("3ec1h4", "26b6v5", "ADJUST_EVENT_TOKEN_1", "e68ydz")))

        EventBus.getDefault().register(this)
        try {
            val beforeReturn = Adjust.getTrackedEvents().size
            // Leaving and coming back to home must start the splash again. With status 99 this
            // posts no DisconnectedEvent.
            home.pause().stop()
            home.restart().resume()
            assertEquals(StartActivity::class.java.name, AppWalk.nextStarted(home.get())?.component?.className)
            assertTrue(disconnects.isEmpty())
            // Idle, so the server list is asked for again (and built before the test ends)
            assertTrue(AppWalk.settleUntil(10_000) { "z47fzh" in tokens(beforeReturn) })
            AppWalk.settle(300)
            // The splash's return path reloads the server list; loadingState turning true shows
            // the load has started.
            assertTrue(AppWalk.settleUntil(20_000) { D101ProxyManager.loadingState.value == true })

            // With status 101, sending home to the background posts exactly one DisconnectedEvent.
            NetworkUtils.status = 101
            home.pause().stop()
            assertEquals(1, disconnects.size)
        } finally {
            EventBus.getDefault().unregister(this)
            NetworkUtils.status = 99
        }
    }

    @Test
    fun onceOnlyEventsKeepTheirFlags() {
        sp.edit().putBoolean("IS_AGREE_PRIVACY", true).commit()
        val before = Adjust.getTrackedEvents().size
        // Two launches with consent already given; a once-only event must still be tracked once.
        repeat(2) { AppWalk.open<StartActivity>(AppWalk.launcher()) }
        AppWalk.open<PrivacyActivity>(Intent(app, PrivacyActivity::class.java))
        AppWalk.build<HomeActivity>(Intent(app, HomeActivity::class.java)).pause().resume()

        val tokens = tokens(before)
        // These two tokens fire once and store a true flag under their own names; e68ydz is
        // tracked on each occasion, twice here.
        assertEquals(1, tokens.count { it == "ADJUST_EVENT_TOKEN_1" })
        assertEquals(1, tokens.count { it == "3ec1h4" })
        assertEquals(2, tokens.count { it == "e68ydz" })
        assertTrue(sp.getBoolean("ADJUST_EVENT_TOKEN_1", false) && sp.getBoolean("3ec1h4", false))
    }

    @Test
    fun normalizeNetworkNamesTheFirstKnownNetwork() {
        assertEquals("admob", AdjustTracker.normalizeNetwork("com.google.ads.mediation.admob.AdMobAdapter"))
        // The mapped name is returned when a known network appears in the text.
        assertEquals("unity", AdjustTracker.normalizeNetwork("com.x.unity.Ad"))
        assertEquals("adcolony", AdjustTracker.normalizeNetwork("adcolony.vungle"))
        // mintegral is returned for text that contains mbridge, not the name itself.
        assertEquals("mintegral", AdjustTracker.normalizeNetwork("com.mbridge.mtg.Adapter"))
        // The match is case-sensitive: Unity with a capital U is not recognised, and the input
        // comes back unchanged.
        assertEquals("com.Unity.Ad", AdjustTracker.normalizeNetwork("com.Unity.Ad"))
    }
}
