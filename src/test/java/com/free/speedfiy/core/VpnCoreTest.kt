/*
 * Tests of the proxy core, driven from HomeVModel through UniteProxyStatusService, its engines,
 * WorkManager and the notification. Every vpnState value is recorded in seen. The status codes
 * read off the notification texts: 99 not connected, 100 connected, 101 connecting, 102
 * disconnecting and 103 failed. runUntil plays the system's part by running the services again and
 * again while it polls a condition. Results are read from the notification manager's shadow,
 * ProfileManager, the unique disconnect work and the connect reports posted to the replacement
 * server.
 */
package com.free.speedfiy.core

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import androidx.core.content.edit
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.core.ikev2.data.VpnProfile.SelectedAppsHandling
import com.core.ikev2.logic.VpnStateService
import com.core.ikev2.provide.Ikev2Impl
import com.core.openvpn.VpnProfile
import com.core.openvpn.provide.OpenCertHelper
import com.core.uniteproxy.UniteProxyManager
import com.core.uniteproxy.UniteProxyStatusService
import com.core.uniteproxy.obj.D101NotificationFactory
import com.free.d101base.expand.sp
import com.free.d101net.bean.BaseServer
import com.free.speedfiy.AppWalk
import com.free.speedfiy.entity.SecondNode
import com.free.speedfiy.manager.D101ProxyManager
import com.free.speedfiy.ui.activity.HomeActivity
import com.free.speedfiy.ui.vm.HomeVModel
import com.free.speedfiy.ui.vm.startProxy
import event.ConnectedEvent
import j3.ProfileManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import m3.TrafficMonitor
import network.NetworkUtils
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService
import v3.ConnectTask
import w3.FilterHelper.Companion.KEY_ALLOWED_APP_LIST
import w3.FilterHelper.Companion.KEY_BLACK_APP_LIST
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class VpnCoreTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var workManager: WorkManager
    private lateinit var home: HomeActivity
    private lateinit var vm: HomeVModel
    /**
     * A new list per test instance, filled by openHome's collector.
     */
    private val seen = mutableListOf<Int>()
    /**
     * The state of the newest work under the unique name. get() blocks, and last() throws if none
     * was ever enqueued.
     */
    private val work get() = workManager.getWorkInfosForUniqueWork("UNIQUE_DISCONNECT_WORK_NAME").get().last().state

    // The device's part: the startup provider and WorkManager; the core's statics
    // outlive a test, so they start idle; the config and server list from the server have landed
    // (a list landing later would select its fastest server over the one a test picks).
    @Before
    fun setUp() {
        AppWalk.startUp()
        workManager = AppWalk.workManager()
        NetworkUtils.status = 99
        UniteProxyManager.proxyHelper.listeners.clear()
        // Both files are written once the config and the server list from the replacement server
        // have landed; the wait is up to 20 s.
        AppWalk.settleUntil(20_000) { listOf("configFile.txt", "LOCAL_PROXY_FILE_NAME").all { File(app.filesDir, it).exists() } }
        AppWalk.settle(500)
        // Every test starts without the VIP flag.
        sp.edit(commit = true) { putBoolean("PROXY_SUBS_PRO", false) }
    }

    // The screen goes when the test ends, as on leaving the app (statics outlive the test).
    @After
    fun tearDown() {
        AppWalk.closeAll()
        AppWalk.settle(100)
    }

    private fun openHome() {
        home = AppWalk.open(Intent(app, HomeActivity::class.java))
        // Same owner as the activity, so this is the view model home itself uses.
        vm = ViewModelProvider(home)[HomeVModel::class.java]
        AppWalk.settle(500)
        // Main.immediate starts collecting at once, so the current state is recorded first; that
        // is why each seen list starts with 99.
        home.lifecycleScope.launch(Dispatchers.Main.immediate) { vm.vpnState.collect { seen += it } }
    }

    /** A server of the replacement server's list, picked as the server list does. */
    private fun pick(alias: String) {
        // freeProxyNodeList can throw before the list has loaded, so the read is wrapped and
        // polled for up to 20 s.
        val list = { runCatching { D101ProxyManager.freeProxyNodeList }.getOrNull() }
        AppWalk.settleUntil(20_000) { list() != null }
        // Flattens the second-level nodes and takes the first server with the alias; an unknown
        // alias throws.
        HomeVModel.currentServer.value = list()!!
            .flatMap { it.childNode.orEmpty() }.map { (it as SecondNode).baseServer }.first { it.alisa_name == alias }
    }

    // Plays the system's part for the services; looper time runs at the engines' real pace, so no
    // connect timeout runs out early.
    private fun runUntil(done: () -> Boolean) = assertTrue((0..3000).any {
        AppWalk.runServices(VpnStateService::class.java)
        done().also { if (!it) AppWalk.settle(20, 20) }
    })

    private fun connect() {
        // Counts the 100s seen so far, so a repeated connect waits for a new one.
        val connects = seen.count { it == 100 }
        // startProxy runs on IO so it does not hold the main looper that settle drives.
        home.lifecycleScope.launch(Dispatchers.IO) { vm.startProxy() }
        AppWalk.settle(300)
        // The system's VPN consent, the first time: the user agrees.
        shadowOf(home).nextStartedActivityForResult?.let {
            ShadowVpnService.setPrepareResult(null)
            shadowOf(home).receiveResult(it.intent, Activity.RESULT_OK, null)
        }
        runUntil { seen.count { it == 100 } > connects }
    }

    /**
     * Ended means the last state is 99 and the status service instance is gone.
     */
    private fun ended() = runUntil { seen.last() == 99 && UniteProxyStatusService.instance == null }

    private fun notification(): Notification? =
        shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(UniteProxyStatusService.NOTIFICATION_ID)

    private fun Notification.texts() =
        "${extras.getCharSequence(Notification.EXTRA_TITLE)} | ${extras.getCharSequence(Notification.EXTRA_TEXT)}"

    /**
     * All bodies posted to connect, as one JSON array; keeps the connectInfos whose alias matches.
     */
    private fun reports(alias: String) = JSONArray(AppWalk.reports("connect")).let { all ->
        (0 until all.length()).map { all.getJSONObject(it).getJSONObject("connectInfos") }.filter { it.getString("alias") == alias }
    }

    @Test
    fun connectsAndDisconnectsThroughTheProviders() {
        UniteProxyManager.filterHelper.getPreferences(app).edit(commit = true) {
            // com.b is both allowed and blacklisted, so only com.a reaches the tunnel, as the
            // profile check below shows.
            putStringSet(KEY_ALLOWED_APP_LIST, setOf("com.a", "com.b"))
            putStringSet(KEY_BLACK_APP_LIST, setOf("com.b"))
        }
        openHome()
        pick("GB - London")
        val before = reports("GB - London").size
        connect()
        // Connecting goes 99, then 101, then 100.
        assertEquals(listOf(99, 101, 100), seen)
        assertEquals("GB - London Connected | In 0 B (0 B/s) · Out 0 B (0 B/s)", notification()!!.texts())
        val tunnel = ProfileManager.getInstance().profiles.single()
        // One IKEv2 profile, on the London host at port 4500, limited to the selected app list.
        assertEquals("127.0.1.3:4500 ${SelectedAppsHandling.SELECTED_APPS_ONLY} [com.a]",
            "${tunnel.server}:${tunnel.port} ${tunnel.selectedAppsHandling} ${tunnel.selectedApps}")
        // A connect enqueues the unique disconnect work.
        assertEquals(WorkInfo.State.ENQUEUED, work)
        // The report is posted asynchronously; it must arrive within 30 s.
        assertTrue(AppWalk.settleUntil(30_000) { reports("GB - London").size > before })
        val ports = reports("GB - London").last().getJSONArray("portList")
        // One port/type/state triple per port entry, in the order the report lists them.
        assertEquals("4500/1/3 1194/1/2 443/0/2", (0 until ports.length()).map { ports.getJSONObject(it) }
            .joinToString(" ") { "${it.getInt("port")}/${it.getInt("type")}/${it.getInt("state")}" })

        home.lifecycleScope.launch { vm.stopProxy() }
        ended()
        // A stop goes through 102 back to 99, cancels the disconnect work and removes the
        // notification.
        assertEquals(listOf(99, 101, 100, 102, 99), seen)
        assertEquals(WorkInfo.State.CANCELLED, work)
        assertEquals(null, notification())
    }

    @Test
    fun pickWhileConnectedSwitchesTheLink() {
        openHome()
        pick("GB - London")
        connect()
        // The server list's pick while connected: the link goes down, then up to the new server.
        pick("US - New York")
        // A ConnectedEvent after a new pick while connected makes home switch servers, which ends
        // with a second 100.
        EventBus.getDefault().post(ConnectedEvent())
        runUntil { seen.count { it == 100 } == 2 }
        // The condition is always false, so services keep running for the full 3 s; any stray
        // state change would appear in seen.
        AppWalk.settleUntil(3_000) { AppWalk.runServices(VpnStateService::class.java); false }
        assertEquals(listOf(99, 101, 100, 102, 99, 101, 100), seen)
        // The single profile now points at the New York host.
        assertEquals("127.0.1.1", ProfileManager.getInstance().profiles.single().server)
        home.lifecycleScope.launch { vm.stopProxy() }
        ended()
    }

    @Test
    fun portChoiceFollowsTheServer() {
        openHome()
        ShadowVpnService.setPrepareResult(null)
        val cert = OpenCertHelper.profile
        // Swapped for the test and put back at the end, so later tests keep the original profile.
        OpenCertHelper.profile = VpnProfile("cert")
        fun tasks(encrypt: String, oports: String, tports: String, user: String): String {
            HomeVModel.currentServer.value =
                BaseServer(icon = "", host = "127.0.1.9", oports = oports, tports = tports, userName = user, encryptPort = encrypt)
            home.lifecycleScope.launch(Dispatchers.IO) { vm.startProxy() }
            // Waits until startProxy has started the status service, then reads the task list it
            // was sent.
            AppWalk.settleUntil(5_000) { shadowOf(app).peekNextStartedService() != null }
            @Suppress("UNCHECKED_CAST", "DEPRECATION")
            val sent = shadowOf(app).nextStartedService.getSerializableExtra(UniteProxyStatusService.EXTRA_TASKS) as List<ConnectTask>
            // Each task becomes its type, then its ports with u for UDP or t for TCP; the auth
            // type of the cert profile is appended.
            return sent.joinToString(" ") { t -> t.type.typeName + ":" + t.endpoints.joinToString(",") { it.port + if (it.udp) "u" else "t" } } +
                " auth " + OpenCertHelper.profile!!.mAuthenticationType
        }
        // encryptPort before oports; IKEv2 takes the udp entries of tports; unlisted ports are
        // replaced by a listed one, or by 800/8080/4500 when none is listed.
        assertEquals("ikev2:4500u openvpn:1194u,443t auth 5", tasks("tcp:443,udp:1194", "tcp:80,udp:53", "udp:500,udp:4500", "u"))
        // With no encryptPort, oports gives 9000u,8443t. tcp:4500 is not UDP, so IKEv2 takes 500u,
        // and an empty user gives auth 0.
        assertEquals("ikev2:500u openvpn:9000u,8443t auth 0", tasks("", "tcp:8443,udp:9000", "udp:500,tcp:4500", ""))
        // Nothing listed: the defaults 800u and 8080t, and 4500u.
        assertEquals("ikev2:4500u openvpn:800u,8080t auth 0", tasks("", "", "", ""))
        OpenCertHelper.profile = cert
    }

    @Test
    fun limitsEndTheSession() {
        // A limit time of 0 minutes and a limit of 1 MB, with no flow used yet.
        sp.edit(commit = true) { putInt("PROXY_LIMIT_TIME", 0); putInt("PROXY_LIMIT", 1); putLong("USED_PROXY_FLOW", 0) }
        openHome()
        pick("US - New York")
        // PROXY_LIMIT_TIME minutes after connecting, DisconnectWork stops the proxy.
        connect()
        ended()
        // The disconnect work ran to the end rather than being cancelled.
        assertEquals(WorkInfo.State.SUCCEEDED, work)

        // Byte counts reach the notification and the used flow; past PROXY_LIMIT MB the proxy stops.
        sp.edit(commit = true) { putInt("PROXY_LIMIT_TIME", 120) }
        connect()
        TrafficMonitor.countTraffic(300_000, 1_000)
        runUntil { sp.getLong("USED_PROXY_FLOW", 0) == 300_000L }
        // The rates shown are half the counted bytes here: 300_000 B gives 150 kB/s and 1_000 B
        // gives 500 B/s, in decimal units.
        assertEquals("US - New York Connected | In 300 kB (150 kB/s) · Out 1.00 kB (500 B/s)", notification()!!.texts())
        // 1 shl 20 is 1_048_576 bytes. The total of 1_348_576 is over the 1 MB limit, so the proxy
        // stops and the used flow goes back to 0.
        TrafficMonitor.countTraffic(1 shl 20, 0)
        ended()
        assertEquals(0L, sp.getLong("USED_PROXY_FLOW", -1))
        // A count past 2 GB is over the limit too.
        connect()
        // 3L shl 30 is 3_221_225_472 bytes, above Int.MAX_VALUE, so the count has to be a Long.
        TrafficMonitor.countTraffic(3L shl 30, 0)
        ended()
        // Restores a large limit for later tests.
        sp.edit(commit = true) { putInt("PROXY_LIMIT", 10240) }
    }

    @Test
    fun failedConnectIs103() {
        openHome()
        ShadowVpnService.setPrepareResult(null)
        // A server the engines can't resolve: every task fails.
        HomeVModel.currentServer.value = BaseServer(icon = "", alisa_name = "Nowhere", oports = "tcp:443,udp:1194", tports = "udp:4500")
        val before = reports("Nowhere").size
        home.lifecycleScope.launch(Dispatchers.IO) { vm.startProxy() }
        runUntil { 103 in seen }
        ended()
        // Failure goes from 101 straight to 103 without 100, then back to 99.
        assertEquals(listOf(99, 101, 103, 99), seen)
        // A failed connect is reported too, within 30 s.
        assertTrue(AppWalk.settleUntil(30_000) { reports("Nowhere").size > before })
    }

    @Test
    fun ikev2WaitsForItsBinderWithoutHoldingTheThread() {
        // No status service yet, so no binder comes: the connect waits with its thread free, and
        // a disconnect cancels it.
        val ikev2 = Ikev2Impl()
        val thread = Executors.newSingleThreadExecutor()
        val connecting = CoroutineScope(thread.asCoroutineDispatcher()).launch { ikev2.connect(emptyList()) }
        Thread.sleep(300)
        // A task submitted to the same single thread runs within 2 s, so the waiting connect does
        // not occupy the thread.
        assertEquals(1, thread.submit(Callable { 1 }).get(2, TimeUnit.SECONDS))
        val disconnecting = CoroutineScope(thread.asCoroutineDispatcher()).launch { ikev2.disconnect() }
        // The disconnect on the same thread must cancel the connect within 2 s.
        assertTrue(runBlocking { withTimeoutOrNull(2_000) { connecting.join() } } != null && connecting.isCancelled)
        disconnecting.cancel()
        thread.shutdown()
    }

    @Test
    fun notificationTellsTheStatus() {
        val factory = UniteProxyManager.notifyHelper.notificationFactory!!
        D101NotificationFactory.aliasName = "GB - London"
        // Statuses 99 to 103 in order. Sizes are decimal, so 4096 B shows as 4.10 kB and 1024 B/s
        // as 1.02 kB/s.
        assertEquals(listOf("Proxy | Not connected", "GB - London Connected | In 4.10 kB (1.02 kB/s) · Out 2.05 kB (512 B/s)",
            "Proxy | Connecting", "Proxy | Disconnecting", "Proxy | Connection failed"),
            (99..103).map { factory.createNotification(app, it, 4096, 2048, 2048, 1024).texts() })
        D101NotificationFactory.aliasName = ""
        // An empty alias leaves no name before Connected, and missing byte arguments show as 0 B.
        assertEquals("Connected | In 0 B (0 B/s) · Out 0 B (0 B/s)", factory.createNotification(app, 100).texts())
        // Tapping the notification opens home.
        val open = shadowOf(factory.createNotification(app, 103).contentIntent).savedIntent
        assertEquals(HomeActivity::class.java.name, open.component!!.className)
    }

    @Test
    fun filterSetsPickTheTunnelApps() {
        val filter = UniteProxyManager.filterHelper
        filter.getPreferences(app).edit(commit = true) { putStringSet(KEY_BLACK_APP_LIST, setOf("com.b")) }
        // With only a blacklist, the proxy app set is empty.
        assertEquals("[] [com.b]", "${filter.proxyApps(app)} ${filter.blackApps(app)}")
        filter.getPreferences(app).edit(commit = true) { putStringSet(KEY_ALLOWED_APP_LIST, setOf("com.a", "com.b")) }
        // Allowed com.a and com.b minus blacklisted com.b leaves com.a.
        assertEquals("[com.a] [com.b]", "${filter.proxyApps(app)} ${filter.blackApps(app)}")
    }
}
