/*
 * Tests of the result page that follows a connect. The page shows the server and live byte rates
 * from UniteProxyManager, and it has a star rating view. A connect is simulated by sending status
 * 100 through UniteProxyManager, and home must then open the result page. Whether the rating view
 * shows depends on OPEN_SCORE_VIEW and on the PROXY_CONNECT_NUM counter, which openResult sets
 * before each open. A rating of four closes the page after a short delay; a rating of one leaves
 * it open.
 */
package com.free.speedfiy

import android.content.Intent
import android.os.Looper
import android.view.View
import com.core.uniteproxy.UniteProxyManager
import com.free.d101base.expand.sp
import com.free.speedfiy.manager.D101ProxyManager
import com.free.speedfiy.ui.activity.HomeActivity
import com.free.speedfiy.ui.activity.ResultActivity
import com.free.speedfiy.ui.vm.HomeVModel
import format.humanReadableByteCount
import network.NetworkUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ResultPageTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun close() {
        AppWalk.closeAll()
        // Drains messages posted by the closed activities before the next test starts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun connectOpensResultWithServerAndCoreSpeedsAndRatingOfFourClosesIt() {
        // The system creates the startup provider before the app: notification factory, WorkManager.
        AppWalk.startUp()
        NetworkUtils.status = 99
        // Removes any OPEN_SCORE_VIEW value an earlier run left, so the rating view follows only
        // this run's state.
        sp.edit().remove("OPEN_SCORE_VIEW").commit()
        AppWalk.unblock(HomeVModel.currentServer, D101ProxyManager.freeServerLiveData)
        val home = AppWalk.open<HomeActivity>(Intent(app, HomeActivity::class.java))
        assertTrue(AppWalk.settleUntil(30_000) { HomeVModel.currentServer.value != null })

        // What UniteProxyStatusService reports once a provider is connected.
        UniteProxyManager.notifyStatusSetChanged(100)
        // Home reacts to status 100 by starting the result page, which follow opens.
        val result = AppWalk.follow<ResultActivity>(home)
        val server = HomeVModel.currentServer.value!!
        assertEquals(server.country_name, result.binding.serverInfo.countryName.text.toString())
        assertEquals(server.alisa_name, result.binding.speedInfo.serverName.text.toString())
        // Rates in and out per second, then the bytes since the last report.
        UniteProxyManager.notifyByteCountSetChanged(3_000_000, 2048, 6_000_000, 4096)
        AppWalk.settle(200)
        result.binding.speedInfo.run {
            assertEquals(humanReadableByteCount(3_000_000, false, result), downloadText.text.toString())
            assertEquals(humanReadableByteCount(2048, false, result), uploadText.text.toString())
        }

        // Child 3 is the fourth star, so the rating is 4.
        result.binding.scoringViewLayout.ratingBar.getChildAt(3).performClick()
        AppWalk.settle(600)
        // Still open at 600 ms but finishing after another 200 ms: the close runs with a delay
        // between the two.
        assertFalse(result.isFinishing)
        AppWalk.settle(200)
        assertTrue(result.isFinishing)
        // Sends the 99 status, which this test started from, so later tests do not start
        // connected.
        UniteProxyManager.notifyStatusSetChanged(99)
    }

    private fun openResult(openScoreView: Boolean, connects: Int): ResultActivity {
        // commit writes both keys before the activity reads them as it opens.
        sp.edit().putBoolean("OPEN_SCORE_VIEW", openScoreView).putInt("PROXY_CONNECT_NUM", connects).commit()
        return AppWalk.open(Intent(app, ResultActivity::class.java))
    }

    @Test
    fun ratingShowsWhenOpenOrOnEveryHundredthConnectWhichResetsTheCount() {
        // With OPEN_SCORE_VIEW true the view shows at count 5, and the count stays 5.
        assertEquals(View.VISIBLE, openResult(true, 5).binding.scoringViewLayout.root.visibility)
        assertEquals(5, sp.getInt("PROXY_CONNECT_NUM", -1))

        // False and 99: the view stays hidden and the count is left at 99.
        assertEquals(View.GONE, openResult(false, 99).binding.scoringViewLayout.root.visibility)
        assertEquals(99, sp.getInt("PROXY_CONNECT_NUM", -1))

        // False and 100: the view shows and the count is reset to 0.
        assertEquals(View.VISIBLE, openResult(false, 100).binding.scoringViewLayout.root.visibility)
        assertEquals(0, sp.getInt("PROXY_CONNECT_NUM", -1))
    }

    @Test
    fun ratingOfOneLeavesThePageOpen() {
        val result = openResult(true, 0)
        // Child 0 is the first star, a rating of 1. After 1 s of looper time the page has not
        // started to finish.
        result.binding.scoringViewLayout.ratingBar.getChildAt(0).performClick()
        AppWalk.settle(1000)
        assertFalse(result.isFinishing)
    }
}
