/*
 * Tests of the network performance page and of NetVModel. The first test follows the path a user
 * takes. Home loads a server list whose hosts are on loopback. The result page's action button
 * finishes that page and opens the performance page. That page runs a real ping and shows packet
 * loss, latency and status. The second test calls the view model directly with an empty address
 * and checks the values it posts without pinging.
 */
package com.free.speedfiy

import android.content.Intent
import android.os.Looper
import android.view.View
import com.free.speedfiy.manager.D101ProxyManager
import com.free.speedfiy.ui.activity.HomeActivity
import com.free.speedfiy.ui.activity.NetPerformActivity
import com.free.speedfiy.ui.activity.ResultActivity
import com.free.speedfiy.ui.vm.HomeVModel
import com.free.speedfiy.ui.vm.NetVModel
import com.q.proxy.com.R
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NetPerformTest {
    @After
    fun close() {
        AppWalk.closeAll()
        // Runs the main looper's queue after closing, so messages posted by the closed activities
        // do not spill into the next test.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun performancePageFromTheResultPagePingsTheLoopbackServerAndShowsLossAndLatency() {
        val app = RuntimeEnvironment.getApplication()
        AppWalk.unblock(HomeVModel.currentServer, D101ProxyManager.freeServerLiveData)
        AppWalk.open<HomeActivity>(Intent(app, HomeActivity::class.java))
        // The server list loads asynchronously; home picks a current server once it has landed,
        // within 30 s.
        assertTrue(AppWalk.settleUntil(30_000) { HomeVModel.currentServer.value != null })
        // The replacement server hands out 127.x hosts, so the ping below reaches the local
        // machine.
        assertTrue(HomeVModel.currentServer.value!!.host.startsWith("127."))

        // The result page as home opens it after a connect; its action button leads here.
        val result = AppWalk.open<ResultActivity>(Intent(app, ResultActivity::class.java))
        result.binding.actionButton.performClick()
        // The click finishes the result page immediately; follow then opens the activity it
        // started.
        assertTrue(result.isFinishing)
        val page = AppWalk.follow<NetPerformActivity>(result)
        // The status image turns visible only when the check finishes, at the same time as the
        // progress view is hidden.
        assertTrue(AppWalk.settleUntil(20_000) { page.binding.proxyStatusImg.visibility == View.VISIBLE })
        page.binding.run {
            assertEquals(View.GONE, proxyProgress.visibility)
            // ping -c 4 on loopback: "4 packets transmitted, 4 received, 0% packet loss, ..."
            assertEquals("0%", proxyText.text.toString())
            // The actual latency text is the failure message, so a mismatch shows what was
            // displayed.
            assertTrue(latencyText.text.toString(), Regex("\\d+ms").matches(latencyText.text))
            assertEquals(app.getString(R.string.secure), securityText.text.toString())
            assertEquals(app.getString(R.string.success), firstStatusText.text.toString())
        }
    }

    @Test
    fun withoutAnAddressNoPingRunsAndTheValuesAreMadeUp() {
        val vm = NetVModel()
        // An empty host skips the ping. checkNetConnectionInfo is a suspend function, so
        // runBlocking waits for it.
        runBlocking { vm.checkNetConnectionInfo("") }
        // Gives posted LiveData values time to reach the main thread before they are read.
        AppWalk.settle(100)
        assertEquals("0.0%", vm.lossLiveData.value)
        // The average is not measured here: any value from 50 to 149 passes.
        assertTrue(vm.avgLiveData.value!!.toInt() in 50..149)
        assertEquals(true, vm.connectedLiveData.value)
    }
}
