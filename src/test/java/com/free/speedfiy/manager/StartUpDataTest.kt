/*
 * Checks the state that the App's start-up work leaves behind when run against ReplacementServer's
 * data files: config values in shared preferences, free and pro node lists grouped by country, the
 * installed certificate and the IP info. The expected values are read from the same JSON files the
 * server answers with. The test resets the start-up flags, then runs the main looper until
 * loading, IP delivery, start limit, connect profiles and ad config all match, and only then
 * checks the rest.
 */
package com.free.speedfiy.manager

import com.free.d101ads.AdManager
import com.free.d101base.expand.sp
import com.free.d101net.bean.ConfigBean
import com.free.d101net.bean.ProxyDataBean
import com.free.speedfiy.AppWalk
import com.free.speedfiy.entity.FirstNode
import com.free.speedfiy.entity.SecondNode
import com.free.speedfiy.ui.vm.ProxyVModel
import com.google.gson.Gson
import m3.Credentials
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import shared.AppLiveData
import java.io.File

/** App.onCreate's start-up work against the replacement server (stubs/server/data). */
@RunWith(RobolectricTestRunner::class)
class StartUpDataTest {
    @Test
    fun startUpStoresConfigBuildsNodeListsAndPostsIpInfo() {
        val cfg = Gson().fromJson(File("stubs/server/data/config.json").readText(), ConfigBean::class.java)
        val data = Gson().fromJson(File("stubs/server/data/servers.json").readText(), ProxyDataBean::class.java)
        // Live data reaches its value only when the main looper runs, so these resets come first.
        AppWalk.unblock(D101ProxyManager.loadingState, AppLiveData.ipLoaded, AppLiveData.ipData,
            D101ProxyManager.freeServerLiveData)
        // Set to false so the wait below passes only when a load in this run sets it back to true.
        D101ProxyManager.loadingState.value = false
        // The IP request may have ended (and been delivered) before this test began: it stores
        // S_P_I_P just after posting ipLoaded, and only on this (the main) thread is it delivered.
        if (sp.getString("S_P_I_P", null) == null) AppLiveData.ipLoaded.value = false
        // Set to -1 so the later equality with fastFreeIndex proves the list building assigned it.
        ProxyVModel.freeIndex = -1
        // The ad config keys must equal the set of adPlace values, so a missing or extra placement
        // fails the wait.
        assertTrue(AppWalk.settleUntil(30_000) {
            D101ProxyManager.loadingState.value == true && AppLiveData.ipLoaded.value == true &&
                sp.getInt("START_ANIM_LIMIT", -1) == cfg.startLimit &&
                D101ConfigManager.autoConnectPrivacy == cfg.connectProfile &&
                AdManager.getAdCfg()?.keys == cfg.adConfig!!.map { it.adPlace }.toSet()
        })

        assertEquals(cfg.vpnDailyFlow, sp.getInt("PROXY_LIMIT", 0))
        assertEquals(cfg.vpnLimitTime, sp.getInt("PROXY_LIMIT_TIME", 0))
        assertEquals(cfg.configInterval, sp.getInt("CONFIG_INTERNAL", 0))
        assertEquals(cfg.region, sp.getString("PRIORITY_COUNTRY", null))
        assertEquals(cfg.updateData!!.version, sp.getInt("UPDATE_VER", 0))
        assertEquals(cfg.gjxz, sp.getBoolean("ENABLE_ENTER_REGION", true))
        // A positive time shows the open time was recorded during start-up.
        assertTrue(sp.getLong("APP_LAST_OPEN_TIME", 0L) > 0L)

        // Free servers grouped by country in the server's order, pinged (loopback answers).
        val free = D101ProxyManager.freeProxyNodeList.map { it as FirstNode }
        // distinct keeps first-occurrence order, which matches groups built in the server's order.
        assertEquals(data.servers!!.map { it.country }.distinct(), free.map { it.country })
        val freeServers = free.flatMap { group -> group.second.map { (it as SecondNode).baseServer } }
        assertEquals(data.servers!!.map { it.host }.toSet(), freeServers.map { it.host }.toSet())
        // Failed pings are stored as 1000, so every ping under 1000 means each server answered.
        assertTrue(freeServers.all { it.ping < 1000f })
        // One group selected: the one holding the fastest server, handed to the server list.
        assertEquals(listOf(D101ProxyManager.fastFreeIndex), free.indices.filter { free[it].isSelect })
        assertEquals(D101ProxyManager.fastFreeIndex, ProxyVModel.freeIndex)
        // single also demands exactly one node marked fast in the selected group.
        val fast = free[ProxyVModel.freeIndex].second.map { it as SecondNode }.single { it.isFast }
        assertSame(fast.baseServer, D101ProxyManager.freeServerLiveData.value)
        val pro = D101ProxyManager.proProxyNodeList.map { it as FirstNode }
        assertEquals(data.pro_servers!!.map { it.country }.toSet(), pro.map { it.country }.toSet())
        assertFalse(pro.any { it.isSelect })

        // The server's certificate version is newer than none: the cert is fetched and installed.
        assertTrue(AppWalk.settleUntil(10_000) { sp.getInt("CERT_VER", 0) == data.cert_ver })
        assertEquals("test-user replacement.server", "${Credentials.username} ${Credentials.remoteId}")

        // IP info from the caller's address.
        assertEquals("127.0.0.1", AppLiveData.ipData.value!!.dip)
        assertEquals("127.0.0.1", sp.getString("S_P_I_P", null))
        assertFalse(sp.getBoolean("IS_CN", true))
    }
}
