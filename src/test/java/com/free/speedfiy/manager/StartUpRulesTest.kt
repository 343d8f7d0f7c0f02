/*
 * Unit-level checks of the rules behind start-up: choosing and marking the fastest free server,
 * ordering pro servers, parsing pings and the IP country from another server, keeping state when
 * requests fail, the daily flow reset, certificate tag trimming, default connect profiles and ad
 * close sizes. awaitStartUp first lets the App's own start-up finish, and deliverPosted idles the
 * looper at the end. Several tests reach private members by reflection. pointedAt swaps the value
 * inside the lazy Retrofit holder for one aimed at another URL and restores it in finally, and
 * private functions are invoked directly.
 */
package com.free.speedfiy.manager

import adapter.ApiCallAdapterFactory
import android.os.Looper
import app.tracking.TagExtractor
import com.free.d101ads.AdManager
import com.free.d101base.expand.sp
import com.free.d101base.expand.todayStartMillis
import com.free.d101net.bean.AdCfg
import com.free.d101net.bean.AdInfo
import com.free.d101net.bean.BaseServer
import com.free.d101net.bean.ConnectProfile
import com.free.d101net.bean.IpDataBean
import com.free.d101net.getRetrofit
import com.free.speedfiy.AppWalk
import com.free.speedfiy.entity.FirstNode
import com.free.speedfiy.entity.SecondNode
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import server.ReplacementServer
import shared.AppLiveData
import java.io.File
import java.lang.reflect.Modifier
import java.nio.file.Files
import java.time.LocalDate
import java.util.Date
import java.util.TimeZone
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/** The rules the start-up data rests on. */
@RunWith(RobolectricTestRunner::class)
class StartUpRulesTest {
    /** Lets this test's App finish its own start-up first, so it can't overwrite what a test builds. */
    @Before
    fun awaitStartUp() {
        AppWalk.unblock(D101ProxyManager.loadingState, AppLiveData.ipLoaded, D101ProxyManager.freeServerLiveData,
            D101ProxyManager.proServerLiveData)
        // Both flags are set false so the wait passes only when this App's start-up sets them true
        // again.
        D101ProxyManager.loadingState.value = false
        AppLiveData.ipLoaded.value = false
        assertTrue(AppWalk.settleUntil(30_000) {
            D101ProxyManager.loadingState.value == true && AppLiveData.ipLoaded.value == true
        })
        // A server-list request of an earlier App may still be under way: let it end first.
        AppWalk.settle(5_000)
    }

    /** Delivers what the test posted, so no value stays pending past the looper's reset. */
    @After
    fun deliverPosted() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The host is fixed at "h" because list building here depends only on country and ping.
     */
    private fun server(country: String, ping: Float) =
        BaseServer(country = country, group_name = country, icon = country, host = "h", ping = ping)

    private fun FirstNode.pings() = second.map { (it as SecondNode).baseServer.ping }

    private fun freeGroups() = D101ProxyManager.freeProxyNodeList.map { it as FirstNode }

    @Test
    fun freeListSelectsFastestPriorityServerInA20PercentWindow() = runBlocking<Unit> {
        // The priority codes are lower case while the servers use upper case; GB being chosen
        // shows the match ignores case.
        sp.edit().putString("PRIORITY_COUNTRY", "us,gb").commit()
        // The priority servers are US 80, US 50 and GB 45, so GB 45 is the fastest; the faster DE
        // 10 is passed over because DE is not a priority country.
        D101ProxyManager.produceFreeVpsList(mutableListOf(server("US", 80f), server("DE", 10f), server("US", 50f), server("GB", 45f)))
        // Groups keep the servers' order, each sorted by ping; GB 45 is the fastest priority server.
        assertEquals(listOf("US", "DE", "GB"), freeGroups().map { it.country })
        assertEquals(listOf(50f, 80f), freeGroups()[0].pings())
        assertEquals(listOf(false, false, true), freeGroups().map { it.isSelect })
        // Index 2 is the GB group, the third in server order.
        assertEquals(2, D101ProxyManager.fastFreeIndex)
        assertTrue((freeGroups()[2].second[0] as SecondNode).isFast)
        // freeServerLiveData is posted, so it holds its value only after the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("GB", D101ProxyManager.freeServerLiveData.value!!.country)

        // The default priority country is upper case.
        sp.edit().remove("PRIORITY_COUNTRY").commit()
        // US 50 is selected over the faster DE 10, so the default priority matches US.
        D101ProxyManager.produceFreeVpsList(mutableListOf(server("DE", 10f), server("US", 50f)))
        assertEquals(listOf(false, true), freeGroups().map { it.isSelect })

        // No server of a priority country: every server competes.
        sp.edit().putString("PRIORITY_COUNTRY", "fr").commit()
        D101ProxyManager.produceFreeVpsList(mutableListOf(server("US", 80f), server("DE", 10f), server("GB", 45f)))
        // With no priority match, DE 10 is the fastest overall and its group, index 1, is
        // selected.
        assertEquals(listOf(false, true, false), freeGroups().map { it.isSelect })
        // A fastest ping of 0 leaves an empty window: no server marked fast, the index stays.
        D101ProxyManager.produceFreeVpsList(mutableListOf(server("US", 0f), server("GB", 0f)))
        assertFalse(freeGroups().flatMap { it.second }.any { (it as SecondNode).isFast })
        // Index 1 is the value left by the previous call.
        assertEquals(1, D101ProxyManager.fastFreeIndex)
    }

    @Test
    fun proListIsOrderedByPingWithTheFastestMarked() = runBlocking<Unit> {
        val pro = mutableListOf(server("NL", 90f), server("US", 30f), server("DE", 60f), server("US", 20f))
        // The passed list is sorted in place by ping, which the next line checks on pro itself.
        D101ProxyManager.produceProVpsList(pro)
        assertEquals(listOf(20f, 30f, 60f, 90f), pro.map { it.ping })
        val groups = D101ProxyManager.proProxyNodeList.map { it as FirstNode }
        // Groups follow the first appearance of each country in the sorted list: US 20, DE 60, NL
        // 90.
        assertEquals(listOf("US", "DE", "NL"), groups.map { it.country })
        assertEquals(listOf(20f, 30f), groups[0].pings())
        assertFalse(groups.any { it.isSelect })
        // Only the single fastest node across all groups, US 20, is flagged.
        assertEquals(listOf(true, false, false, false), groups.flatMap { g -> g.second.map { (it as SecondNode).isFast } })
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(pro[0], D101ProxyManager.proServerLiveData.value)
    }

    /** Runs [block] with the app's Retrofit (built once, on first use) pointed at [url]. */
    private fun pointedAt(url: String, block: suspend () -> Unit) {
        // This call makes sure the lazy is initialized, so _value holds a built Retrofit that can
        // be kept and restored.
        getRetrofit()
        val lazy = Class.forName("com.free.d101net.D101NetworkBuilderKt").getDeclaredField("retrofit")
            .apply { isAccessible = true }.get(null)
        val value = lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }
        val kept = value.get(lazy)
        // Uses the same call adapter and converter factories, changing only the base URL.
        value.set(lazy, Retrofit.Builder().baseUrl(url).addCallAdapterFactory(ApiCallAdapterFactory())
            .addConverterFactory(GsonConverterFactory.create()).build())
        try {
            runBlocking { block() }
        } finally {
            // Restored in finally, so a failing block cannot leave later tests on the other
            // server.
            value.set(lazy, kept)
        }
    }

    @Test
    fun pingParsingAndIsCnFromAnotherServer() {
        val dir = Files.createTempDirectory("server").toFile()
        // There are three servers: one on loopback, one host containing a space, and one starting
        // with a dash.
        File(dir, "servers.json").writeText("""{"servers": [
            {"country": "US", "group_name": "US", "icon": "us", "host": "127.0.0.1"},
            {"country": "GB", "group_name": "GB", "icon": "gb", "host": "bad host"},
            {"country": "DE", "group_name": "DE", "icon": "de", "host": "-bad"}],
            "pro_servers": null, "cert_url": "api/cert", "cert_ver": 0}""")
        // ${'$'} writes a literal dollar sign, so the file contains ${ip}, which the server fills
        // with the caller's address, as the S_P_I_P assertion shows.
        File(dir, "ip.json").writeText("""{"dip": "${'$'}{ip}", "dcountry": "cn"}""")
        // Port 0 lets the system choose a free port; baseUrl reports it.
        val other = ReplacementServer(0, dir).start()
        try {
            pointedAt(other.baseUrl) { D101ProxyManager.requestVps(); D101IpManager.requestIpInfo() }
        } finally {
            other.stop()
        }
        val pings = freeGroups().flatMap { g -> g.second.map { (it as SecondNode).baseServer } }.associate { it.host to it.ping }
        // The loopback answers (its rtt min is read); an invalid host and a failed ping give 1000.
        assertTrue(pings.getValue("127.0.0.1") < 1000f)
        assertEquals(1000f, pings.getValue("bad host"))
        assertEquals(1000f, pings.getValue("-bad"))
        // The dcountry value "cn" sets IS_CN to true.
        assertTrue(sp.getBoolean("IS_CN", false))
        assertEquals("127.0.0.1", sp.getString("S_P_I_P", null))
    }

    @Test
    fun failedRequestsKeepTheListsAndStoreNoIp() {
        val before = D101ProxyManager.freeProxyNodeList
        // IS_CN is set true first, so reading false later proves the failed IP request wrote it.
        sp.edit().putBoolean("IS_CN", true).commit()
        AppLiveData.ipLoaded.value = false
        // Starting and then stopping a server yields a URL where nothing listens, so both requests
        // fail.
        val gone = ReplacementServer(0, File("stubs/server/data")).start()
        val url = gone.baseUrl
        gone.stop()
        // The local copies can't be read without the key either, so nothing is applied.
        pointedAt(url) { D101ProxyManager.requestVps(); D101IpManager.requestIpInfo() }
        AppWalk.settle(100)
        // After the failed list request, loadingState reads false, although awaitStartUp left it
        // true.
        assertEquals(false, D101ProxyManager.loadingState.value)
        // assertSame: the very same list object remains, so nothing was rebuilt.
        assertSame(before, D101ProxyManager.freeProxyNodeList)
        assertEquals(true, AppLiveData.ipLoaded.value)
        assertFalse(sp.getBoolean("IS_CN", true))
        // On failure, "-" is stored as the IP.
        assertEquals("-", sp.getString("S_P_I_P", null))
    }

    @Test
    fun resetValueClearsUsedFlowOnceANewDayStarts() = runBlocking<Unit> {
        // The default zone is kept so finally can restore it for other tests.
        val zone = TimeZone.getDefault()
        // On any date one of the two has kept daylight saving since before today's midnight, and
        // the day starts at that local midnight.
        TimeZone.setDefault(listOf("America/New_York", "Australia/Sydney").map { TimeZone.getTimeZone(it) }
            .first { it.inDaylightTime(Date()) && it.inDaylightTime(Date(System.currentTimeMillis() - 86400_000L)) })
        try {
            assertEquals(LocalDate.now().atStartOfDay(TimeZone.getDefault().toZoneId()).toInstant().toEpochMilli(), todayStartMillis)
            // The last open is 1 ms after today's start, so it is the same day and the flow is
            // kept.
            sp.edit().putLong("USED_PROXY_FLOW", 5).putLong("APP_LAST_OPEN_TIME", todayStartMillis + 1).commit()
            D101ConfigManager.resetValue()
            assertEquals(5L, sp.getLong("USED_PROXY_FLOW", -1))
            // The last open is 1 ms before today's start, so a new day has begun; the flow goes to
            // 0 and the open time is moved into today.
            sp.edit().putLong("APP_LAST_OPEN_TIME", todayStartMillis - 1).commit()
            D101ConfigManager.resetValue()
            assertEquals(0L, sp.getLong("USED_PROXY_FLOW", -1))
            assertTrue(sp.getLong("APP_LAST_OPEN_TIME", 0L) >= todayStartMillis)
            // A first run only records the time.
            sp.edit().remove("APP_LAST_OPEN_TIME").putLong("USED_PROXY_FLOW", 5).commit()
            D101ConfigManager.resetValue()
            assertEquals(5L, sp.getLong("USED_PROXY_FLOW", -1))
            assertTrue(sp.getLong("APP_LAST_OPEN_TIME", 0L) > 0L)
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun certificateTagsLoseOneNewlineAtEachEnd() {
        // Exactly one newline after the opening tag and one before the closing tag are removed,
        // leaving "ab".
        assertEquals("ab", TagExtractor.extractTaggedText("ca", "<ca>\nab\n</ca>"))
        // With only a newline between the tags, the result is empty.
        assertEquals("", TagExtractor.extractTaggedText("static_key", "<static_key>\n</static_key>"))
    }

    @Test
    fun defaultConnectProfilesFollowTheIpCountry() {
        // The body of autoConnectPrivacy's lazy, which runs once per process.
        val choose = D101ConfigManager::class.java.declaredMethods
            .single { it.name.startsWith("autoConnectPrivacy") && Modifier.isStatic(it.modifiers) }
            .apply { isAccessible = true }
        fun firstType(country: String?): Int {
            // Country is the fourth IpDataBean argument; a null country clears ipData entirely.
            AppLiveData.ipData.value = country?.let { IpDataBean(null, null, null, it, null, null) }
            @Suppress("UNCHECKED_CAST")
            return (choose.invoke(null) as List<ConnectProfile>)[0].type
        }
        // "ir" makes type 1 the first profile, while "US" and no IP data both give type 0.
        assertEquals(1, firstType("ir"))
        assertEquals(0, firstType("US"))
        assertEquals(0, firstType(null))
    }

    @Test
    fun adCloseSizesOutside30To50BecomeThirty() = runBlocking<Unit> {
        // A copy of the current config is kept so AdManager.init can restore it at the end.
        val kept = AdManager.getAdCfg()!!.toMutableMap()
        val infos = listOf(10, 30, 45, 50, 60).map { AdInfo("id$it", "int", it, "admob", 1) }
        // The coroutine's continuation is passed as the last argument so the private suspend
        // function can be invoked by reflection and its result returned.
        suspendCoroutineUninterceptedOrReturn<Any?> { c ->
            D101ConfigManager.javaClass.declaredMethods.single { it.name == "produceAdConfigData" }
                .apply { isAccessible = true }
                .invoke(D101ConfigManager, listOf(AdCfg(infos.toMutableList(), "ad_test", true)), 5, c)
        }
        // Traced: 10 becomes 30, 30, 45 and 50 are kept, and 60 becomes 30; the place "ad_test" is
        // stored under the upper-case key.
        assertEquals(listOf(30, 30, 45, 50, 30), AdManager.getAdCfg()!!["AD_TEST"]!!.adList!!.map { it.adClose })
        AdManager.init(5, kept)
    }
}
