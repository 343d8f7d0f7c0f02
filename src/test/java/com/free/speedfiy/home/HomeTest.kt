/*
 * Robolectric tests drive the home screen as a user would: opening it, tapping the connect toggle,
 * stopping, the update prompt, dialog widths and navigation. Each test begins in
 * forgetEarlierTests, which resets the shared live data and records the free server left over from
 * an earlier run. That lets awaitServers wait for a list loaded in this run instead of trusting a
 * stale one. The helpers wrap clicks and waits: tap settles after a click, runCore keeps running
 * the VPN state service while it polls, and started drains the application's started-activity
 * queue to find one screen. closeScreens idles the looper and closes every opened screen, so the
 * next test starts clean.
 */
package com.free.speedfiy.home

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.core.view.children
import com.core.ikev2.logic.VpnStateService
import com.core.uniteproxy.UniteProxyManager
import com.free.d101base.expand.sp
import com.free.d101base.expand.todayStartMillis
import com.free.d101base.expand.verCode
import com.free.d101net.bean.BaseServer
import com.free.speedfiy.AppWalk
import com.free.speedfiy.manager.D101ProxyManager
import com.free.speedfiy.ui.activity.HomeActivity
import com.free.speedfiy.ui.activity.LocationActivity
import com.free.speedfiy.ui.activity.MenuActivity
import com.free.speedfiy.ui.activity.NetPerformActivity
import com.free.speedfiy.ui.activity.ProxyActivity
import com.free.speedfiy.ui.activity.ResultActivity
import com.free.speedfiy.ui.activity.SubscriptActivity
import com.free.speedfiy.ui.activity.WifiActivity
import com.free.speedfiy.ui.dialog.UpdateDialog
import com.free.speedfiy.ui.vm.HomeVModel
import com.free.speedfiy.ui.vm.checkUpdateInfo
import com.google.android.material.snackbar.SnackbarContentLayout
import com.q.proxy.com.R
import app.tracking.SnackbarBuilder
import dialog.AskDisconnectDialog
import dialog.AttentionDialog
import dialog.CancelDialog
import dialog.ConnectFailDialog
import kotlinx.coroutines.runBlocking
import network.NetworkUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowVpnService

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * This is a getter, not a stored value, so each test reads the application of the current
     * Robolectric environment, which is rebuilt for every test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Holds the free server that was present before this test loaded its list; awaitServers
     * compares against it by identity.
     */
    private var staleServer: BaseServer? = null

    @Before
    fun forgetEarlierTests() {
        AppWalk.startUp()
        // The live data lives on in the singletons from one test to the next; unblocking it first
        // lets this test observe and set its values.
        AppWalk.unblock(D101ProxyManager.loadingState, D101ProxyManager.freeServerLiveData, HomeVModel.currentServer)
        staleServer = D101ProxyManager.freeServerLiveData.value
        // Overwrites any status an earlier test left in the shared NetworkUtils object.
        NetworkUtils.status = 99
    }

    @After
    fun closeScreens() {
        // Idling delivers anything still posted before the screens close, so no callback from this
        // test runs during the next one.
        shadowOf(Looper.getMainLooper()).idle()
        AppWalk.closeAll()
    }

    /** Waits until this run's server list has loaded and home shows its fastest server. */
    private fun awaitServers(home: HomeActivity) {
        // Three conditions must hold together: the server is a different object from staleServer
        // (!== compares identity, so an equal but newly loaded server passes), loading has
        // finished, and home's fastest-server row already shows that server's alisa_name. The test
        // fails if this is not reached within 30 seconds.
        assertTrue(AppWalk.settleUntil(30_000) {
            val fastest = D101ProxyManager.freeServerLiveData.value
            fastest !== staleServer && D101ProxyManager.loadingState.value == true &&
                home.binding.fasterServerView.countryName.text.toString() == fastest?.alisa_name
        })
    }

    /**
     * Returns home only after awaitServers passes, so every test built on it starts with a loaded
     * list.
     */
    private fun openHome() = AppWalk.open<HomeActivity>(Intent(app, HomeActivity::class.java)).also(::awaitServers)

    private fun tap(home: HomeActivity) {
        home.binding.toggleBtn.performClick()
        // The 1.5 seconds let the click's posted work and its animations run before anything is
        // asserted.
        AppWalk.settle(1500)
    }

    private fun snackbarText(): String {
        // Throws if no snackbar was shown or its reference was cleared, which fails the test
        // instead of comparing text; the first child of the snackbar view is the content layout
        // that holds the message.
        val layout = SnackbarBuilder.lastSnackbar!!.get()!!.view as ViewGroup
        return (layout.getChildAt(0) as SnackbarContentLayout).messageView.text.toString()
    }

    /** The next started activity of class [cls], skipping others (ads). */
    private fun started(cls: Class<*>) = generateSequence { shadowOf(app).nextStartedActivity }
        .firstOrNull { it.component?.className == cls.name }

    /**
     * Each poll runs the started VpnStateService through AppWalk before checking done, so the
     * connection keeps progressing while the test waits.
     */
    private fun runCore(ms: Long, done: () -> Boolean) =
        AppWalk.settleUntil(ms) { AppWalk.runServices(VpnStateService::class.java); done() }

    // Native graphics: the window is visible, so the animations on home play and end.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun homeConnectsToTheShownServerOpensResultAndStopsAfterConfirm() {
        val home = openHome()
        val server = D101ProxyManager.freeServerLiveData.value!!
        // The served free servers sit at loopback addresses in 127.0.1.x, so the tunnel is made to
        // the local machine.
        assertTrue(server.host.startsWith("127.0.1."))

        // Without the VPN permission the tap asks the system for it and starts nothing.
        tap(home)
        // Request code 0 marks the permission request; the sequence drains the for-result starts
        // until one matches.
        assertTrue(generateSequence { shadowOf(home).nextStartedActivityForResult }.any { it.requestCode == 0 })
        assertNull(shadowOf(app).peekNextStartedService())

        // A null prepare result means the permission counts as granted, so the next tap goes ahead
        // and connects.
        ShadowVpnService.setPrepareResult(null)
        tap(home)
        assertTrue(runCore(30_000) { NetworkUtils.isConnected() })
        // Every provider held by UniteProxyManager must point at the server shown on home, not at
        // some other one.
        assertTrue(UniteProxyManager.providers.all { it.host == server.host })
        assertTrue(runCore(10_000) { home.binding.stateText.text.toString() == app.getString(R.string.p_connected) })
        // The timer text leaves its zero reading only after the connected clock has ticked.
        assertTrue(runCore(10_000) { home.binding.downTimeTxt.text.toString() != "00:00:00" })
        var result: Intent? = null
        // result is assigned inside the lambda so the captured intent can be opened afterwards as
        // a real ResultActivity.
        assertTrue(runCore(20_000) { result = started(ResultActivity::class.java); result != null })
        assertTrue(AppWalk.open<ResultActivity>(result!!).binding.root.isAttachedToWindow)

        // Stop asks first; the confirm disconnects.
        home.binding.stopBtn.performClick()
        AppWalk.settle(500)
        // The stop button only opens a confirmation; the connection stays up until sureImg is
        // clicked.
        val ask = ShadowDialog.getLatestDialog() as AskDisconnectDialog
        assertTrue(ask.isShowing && NetworkUtils.isConnected())
        ask.binding.sureImg.performClick()
        assertTrue(runCore(20_000) {
            NetworkUtils.isIdle() && home.binding.stateText.text.toString() == app.getString(R.string.status_not_connected)
        })
        assertFalse(ask.isShowing)
        // The idle animation's end is not the connected one: no result page, no performance button.
        runCore(3_000) { false }
        assertNull(started(ResultActivity::class.java))
        assertEquals(View.GONE, home.binding.netPerformance.visibility)
    }

    @Test
    fun connectIsBlockedInChinaWithoutNetworkAndWhileServersLoad() {
        val home = openHome()
        // The permission is granted up front, so each tap below is stopped by its own check and
        // not by the permission request.
        ShadowVpnService.setPrepareResult(null)

        // commit writes synchronously, so the flag is already stored when the tap reads it.
        sp.edit().putBoolean("IS_CN", true).commit()
        tap(home)
        val attention = ShadowDialog.getLatestDialog() as AttentionDialog
        assertTrue(attention.isShowing)
        attention.binding.ok.performClick()
        assertFalse(attention.isShowing)
        // Cleared again so the next tap gets past this check and reaches the network check.
        sp.edit().putBoolean("IS_CN", false).commit()

        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        // Kept so the real network can be restored after the no-network case.
        val network = cm.activeNetworkInfo
        // A null active network makes the app see no connection at all.
        shadowOf(cm).setActiveNetworkInfo(null)
        tap(home)
        assertEquals(app.getString(R.string.network_poor), snackbarText())
        shadowOf(cm).setActiveNetworkInfo(network)

        // Setting loadingState false after the list has loaded makes home treat the list as still
        // loading.
        D101ProxyManager.loadingState.value = false
        tap(home)
        assertEquals(app.getString(R.string.server_list_data_is_loading), snackbarText())

        // None of the three blocked taps may start a service, leave the state off idle, or leave
        // the toggle not ready.
        assertNull(shadowOf(app).peekNextStartedService())
        assertTrue(NetworkUtils.isIdle() && home.binding.slideToggleView.isReady())
    }

    @Test
    fun updatePromptFollowsVersionTypeAndDailyShowTime() {
        // build keeps the controller, so newIntent can later bring the same home back the way a
        // return to it would.
        val controller = AppWalk.build<HomeActivity>(Intent(app, HomeActivity::class.java))
        awaitServers(controller.get())
        // A separate model calls checkUpdateInfo directly; its Boolean tells whether a prompt is
        // due.
        val model = HomeVModel()
        fun prompt() = runBlocking { model.checkUpdateInfo() }

        // The stored version equals the installed verCode, so there is no prompt even with the
        // forced type 1.
        sp.edit().putInt("UPDATE_VER", verCode).putInt("UPDATE_TYPE", 1).commit()
        assertFalse(prompt())

        // A newer optional version prompts once a day: back on home it shows and is noted.
        sp.edit().putInt("UPDATE_VER", verCode + 1).putInt("UPDATE_TYPE", 0)
            .putLong("UPDATE_NO_FORCE_SHOW_TIME", 0L).putString("UPDATE_PKG", "com.example.next").commit()
        // A last-show time of 0 lies before any day start, so today's optional prompt is due.
        assertTrue(prompt())
        // newIntent re-delivers to the live activity, where the due dialog is shown.
        controller.newIntent(Intent(app, HomeActivity::class.java))
        AppWalk.settle(500)
        val dialog = ShadowDialog.getLatestDialog() as UpdateDialog
        assertTrue(dialog.isShowing)
        // Showing records the show time, so a second check on the same day returns false.
        assertFalse(prompt())
        // A later day: shown again on the return to home, then not again that day.
        dialog.binding.close.performClick()
        // One millisecond before today's start counts as an earlier day, so the prompt is due
        // again.
        sp.edit().putLong("UPDATE_NO_FORCE_SHOW_TIME", todayStartMillis - 1).commit()
        assertTrue(prompt())
        controller.newIntent(Intent(app, HomeActivity::class.java))
        AppWalk.settle(500)
        assertTrue(dialog.isShowing)
        assertFalse(prompt())

        // A forced version prompts every time; an unknown type never.
        sp.edit().putInt("UPDATE_TYPE", 1).putLong("UPDATE_NO_FORCE_SHOW_TIME", System.currentTimeMillis()).commit()
        assertTrue(prompt())
        sp.edit().putInt("UPDATE_TYPE", 2).commit()
        assertFalse(prompt())

        // ok closes the dialog and starts the store page for the package stored under UPDATE_PKG.
        dialog.binding.ok.performClick()
        assertFalse(dialog.isShowing)
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }
            .any { it.dataString == "market://details?id=com.example.next" })
    }

    @Test
    fun dialogsAreLaidOutAtTheirLayoutWidth() {
        val home = AppWalk.open<HomeActivity>(Intent(app, HomeActivity::class.java))
        // 300 dp converted to pixels with the display density; at density 2 this gives 600.
        val width = (300 * app.resources.displayMetrics.density).toInt()
        listOf(AttentionDialog(home), AskDisconnectDialog(home), ConnectFailDialog(home), CancelDialog(home), UpdateDialog(home)).forEach {
            it.show()
            AppWalk.settle(100)
            // The class name is the message, so a failure says which dialog has the wrong width.
            assertEquals(it.javaClass.simpleName, width, it.window!!.decorView.width)
            it.dismiss()
        }
    }

    @Test
    fun menuNavigationServerAndPerformanceOpenTheirScreens() {
        val home = AppWalk.open<HomeActivity>(Intent(app, HomeActivity::class.java))
        // Home opens without awaitServers here; the navigation does not need a loaded list.
        AppWalk.settle(500)
        // Each check clicks, settles, then asserts that the screen was started; started skips any
        // other starts in between.
        fun opens(screen: Class<*>, click: () -> Unit) {
            click()
            AppWalk.settle(200)
            assertNotNull(screen.simpleName, started(screen))
        }
        val menu = home.binding.toolbar.menu
        opens(WifiActivity::class.java) { assertTrue(menu.performIdentifierAction(R.id.action_clean, 0)) }
        opens(LocationActivity::class.java) { assertTrue(menu.performIdentifierAction(R.id.action_location, 0)) }
        opens(SubscriptActivity::class.java) { assertTrue(menu.performIdentifierAction(R.id.action_vip, 0)) }
        // Clicks the first ImageButton among the toolbar's children.
        opens(MenuActivity::class.java) { home.binding.toolbar.children.first { it is ImageButton }.performClick() }
        opens(ProxyActivity::class.java) { home.binding.fasterServerView.performClick() }
        opens(NetPerformActivity::class.java) { home.binding.netPerformance.performClick() }
    }
}
