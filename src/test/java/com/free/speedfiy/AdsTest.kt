package com.free.speedfiy

import adconfig.AdConfig2
import android.widget.TextView
import androidx.startup.AppInitializer
import app.tracking.AnalyticsHolder
import com.adjust.sdk.Adjust
import com.free.d101ads.AdConfig
import com.free.d101ads.AdManager
import com.free.d101ads.AdStartUp
import com.free.d101ads.listener.AdmobPaidEventListener
import com.free.d101base.expand.sp
import com.free.d101base.expand.todayStartMillis
import com.free.speedfiy.ui.activity.HomeActivity
import com.free.speedfiy.ui.activity.StartActivity
import com.google.android.gms.ads.AdValue
import com.q.proxy.com.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdsTest {

    @Before
    fun setUp() {
        sp.edit().clear().commit()
        // Robolectric runs no InitializationProvider
        AppInitializer.getInstance(RuntimeEnvironment.getApplication()).initializeComponent(AdStartUp::class.java)
        // The config the App asked the replacement server for is in place (it would undo a test's own)
        AppWalk.settleUntil(20_000) { sp.contains("CONFIG_INTERNAL") }
        AppWalk.settle(500)
        AdManager.getPool(true).clear()
        AdManager.getPool(false).clear()
    }

    @After
    fun tearDown() {
        AppWalk.closeAll()
        sp.edit().clear().commit()
        StartActivity.isFirstLaunch = true
    }

    @Test
    fun serverConfigFillsSplashAndHomeAds() {
        sp.edit().putBoolean("IS_AGREE_PRIVACY", true).commit()
        StartActivity.isFirstLaunch = true

        val splash = AppWalk.open<StartActivity>(AppWalk.launcher())
        val home = AppWalk.follow<HomeActivity>(splash, 30_000)
        assertTrue(Adjust.getTrackedAdRevenues().any { it.adRevenuePlacement == "AD_START" })

        val headline = { home.binding.smallAdContainer.findViewById<TextView>(R.id.smallHeadline)?.text }
        assertTrue(AppWalk.settleUntil(10_000) { headline() == "Ad ca-app-pub-3940256099942544/2247696110" })
    }

    private fun place(name: String, on: Boolean, vararg ads: AdConfig) = AdConfig2().apply {
        adPlace = name
        adState = on
        adList = ads.onEach { it.adPlace = name }.toList()
    }

    private fun ad(type: String, id: String, index: Int) = AdConfig(type, id, index).loaded(Any())

    // Unknown places use the main pool, which no screen left open by other tests polls
    @Test
    fun poolsHoldOneAdPerPlaceInPriorityOrder() = runBlocking {
        val one = ad("int", "u1", 1)
        val oneBetter = ad("int", "u2", 3)
        val two = ad("int", "u3", 2)
        val off = ad("int", "u4", 5)
        val start = ad("open", "s1", 1)
        val connect = ad("int", "c1", 1)
        AdManager.init(0, mutableMapOf(
            "AD_ONE" to place("AD_ONE", true, one, oneBetter), "AD_TWO" to place("AD_TWO", true, two),
            "AD_OFF" to place("AD_OFF", false, off), "AD_START" to place("AD_START", true, start),
            "AD_CONNECT" to place("AD_CONNECT", true, connect)))
        listOf(one, two, oneBetter, off, start, connect).forEach { AdManager.addAdToPool(it.adPlace, it) }
        assertEquals(listOf("u4", "u2", "u3"), AdManager.getPool(false).map { it.values.single().adId })
        assertEquals(setOf("s1", "c1"), AdManager.getPool(true).map { it.values.single().adId }.toSet())

        assertNull(AdManager.getAdFromPool("AD_OFF"))
        assertEquals("u2", AdManager.getAdFromPool("AD_ONE")?.adId)
        assertNull(AdManager.getAdFromPool("AD_ONE"))
        // AD_EXTRA takes the other places' interstitials, from the extra pool only
        assertEquals("c1", AdManager.getAdFromPool("AD_EXTRA")?.adId)
        assertNull(AdManager.getAdFromPool("AD_EXTRA"))
        assertEquals("u3", AdManager.getAdFromPool("AD_TWO")?.adId)
        assertTrue(AdManager.hasAdInPool("AD_START"))
    }

    @Test
    fun navClickLimitStopsNativeAdsUntilTheNextDay() = runBlocking {
        val config = mutableMapOf("AD_NAV" to place("AD_NAV", true,
            AdConfig("nav", "n1", 2), AdConfig("ban", "b1", 1)))
        AdManager.init(2, config)
        AdManager.noteNavClick()
        assertTrue(AdManager.navEnabled)
        AdManager.noteNavClick()
        assertFalse(AdManager.navEnabled)

        AdManager.load("AD_NAV")
        assertTrue(AppWalk.settleUntil(5_000) { AdManager.checkPlaceHaveAdInPool("AD_NAV") != null })
        assertEquals("ban", AdManager.checkPlaceHaveAdInPool("AD_NAV")?.adType)

        AdManager.init(2, config)
        assertFalse(AdManager.navEnabled)
        sp.edit().putLong("AD_LAST_CLICK_TIME", todayStartMillis - 1).commit()
        AdManager.init(2, config)
        assertTrue(AdManager.navEnabled)
    }

    @Test
    fun paidEventsReportOnlyWhileConnectedToAServer() {
        val pays = Adjust.getTrackedAdRevenues().size
        val shows = { AnalyticsHolder.firebaseAnalytics!!.loggedEvents.count { it.first == "AdConnectShow" } }
        val shown = shows()
        fun pay(unit: String, vpn: Boolean, blockSelf: Boolean, ip: String) {
            sp.edit().putBoolean("IS_BLOCK_SELF", blockSelf).commit()
            AnalyticsHolder.adNetwork = ip
            AnalyticsHolder.adLocation = "us-1"
            AdmobPaidEventListener(AdConfig("nav", unit, 1, 30, "AD_HOME"), "x.AdMobAdapter", vpn)
                .onPaidEvent(AdValue(1, "USD", 1_500_000L))
        }
        pay("unit-off", vpn = false, blockSelf = false, ip = "127.0.0.2")
        pay("unit-blocked", vpn = true, blockSelf = true, ip = "127.0.0.2")
        pay("unit-no-server", vpn = true, blockSelf = false, ip = "")
        assertEquals(shown, shows())
        pay("unit-on", vpn = true, blockSelf = false, ip = "127.0.0.2")
        assertEquals(shown + 1, shows())

        val revenues = Adjust.getTrackedAdRevenues().drop(pays)
        assertEquals(4, revenues.size)
        assertEquals(1.5, revenues.last().revenue, 0.0)
        assertEquals("admob", revenues.last().adRevenueNetwork)
        assertTrue(AppWalk.settleUntil(10_000) { AppWalk.reports("ad").contains("unit-on") })
        val report = AppWalk.reports("ad")
        assertFalse(report.contains("unit-off") || report.contains("unit-blocked") || report.contains("unit-no-server"))
        assertTrue(report.contains("\"valueMicros\":1500000") && report.contains("\"adformat\":\"native\""))
    }
}
