/*
 * Robolectric tests of the server list (ProxyActivity) and of ProxyVModel's selection rules. They
 * cover picking a server from another country, which updates HomeVModel.currentServer and the home
 * screen, and how selection flags move between groups in the free and pro lists. They also cover
 * the high-ping warning, the disconnect prompt when NetworkUtils.status is 100, the load view that
 * blocks picks, and refresh, which reloads the nodes and, once confirmed, posts a
 * DisconnectedEvent. All state is static: the D101ProxyManager node lists and loadingState,
 * ProxyVModel.freeIndex and proIndex, and NetworkUtils.status. Each test therefore starts with
 * awaitServers, and close puts the status back to 99.
 */
package com.free.speedfiy.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.tracking.SnackbarBuilder
import com.chad.library.adapter.base.entity.node.BaseNode
import com.free.d101net.bean.BaseServer
import com.free.speedfiy.AppWalk
import com.free.speedfiy.entity.FirstNode
import com.free.speedfiy.entity.SecondNode
import com.free.speedfiy.manager.D101ProxyManager
import com.free.speedfiy.ui.activity.HomeActivity
import com.free.speedfiy.ui.activity.ProxyActivity
import com.free.speedfiy.ui.vm.HomeVModel
import com.free.speedfiy.ui.vm.ProxyVModel
import com.q.proxy.com.R
import dialog.CancelDialog
import event.DisconnectedEvent
import kotlinx.coroutines.runBlocking
import network.NetworkUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ServerListTest {
    /**
     * A getter that re-reads freeProxyNodeList on every use, because refresh replaces the list
     * object itself; the refresh test checks nodes !== old.
     */
    private val nodes get() = D101ProxyManager.freeProxyNodeList
    /** A country other than the selected one. */
    private val other get() = nodes.indices.first { it != ProxyVModel.freeIndex }

    @After
    fun close() {
        // NetworkUtils.status is static, so a 100 set by one test would otherwise carry into the
        // next.
        NetworkUtils.status = 99
        AppWalk.closeAll()
    }

    /** Waits for the server list the app requests at start. */
    private fun awaitServers() {
        NetworkUtils.status = 99
        D101ProxyManager.run { AppWalk.unblock(loadingState, freeNodesLiveData, freeServerLiveData, HomeVModel.currentServer) }
        // loadingState is set to false first, so a true left over from an earlier test cannot
        // satisfy the wait below; only a fresh load can.
        D101ProxyManager.loadingState.value = false
        assertTrue(AppWalk.settleUntil(120_000) { D101ProxyManager.loadingState.value == true })
    }

    /** Opens the list as the home screen's server tap does. */
    private fun openList(): ProxyActivity {
        awaitServers()
        return AppWalk.open<ProxyActivity>(Intent(RuntimeEnvironment.getApplication(), ProxyActivity::class.java))
            .also { AppWalk.settle(500) }
    }

    /** The row at adapter position [pos] (the header is 0), after a layout pass. */
    private fun row(list: ProxyActivity, pos: Int): View {
        val rv = list.findViewById<RecyclerView>(R.id.recycler)
        // The same fixed-size layout pass as elsewhere: without it the view holder lookup gives
        // null and the !! throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 720, 4000)
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /** Expands country [g] and taps its first server, its ping set to [ping] (the machine's own ping would decide it). */
    private fun tapServer(list: ProxyActivity, g: Int, ping: Float): BaseServer {
        // With every country collapsed, country g is row 1 + g because the header is row 0. Once
        // it expands, its first server sits at 2 + g; for g = 2 that is rows 3 and 4. This holds
        // only while no earlier country is expanded.
        row(list, 1 + g).performClick()
        AppWalk.settle(200)
        val server = ((nodes[g] as FirstNode).second[0] as SecondNode).baseServer
        // The ping is set before the tap so that the server's real ping on this machine cannot
        // decide whether the warning appears.
        server.ping = ping
        row(list, 2 + g).performClick()
        AppWalk.settle(1000)
        return server
    }

    @Test
    fun pickServerOfAnotherCountry() {
        awaitServers()
        val home = AppWalk.open<HomeActivity>(Intent(RuntimeEnvironment.getApplication(), HomeActivity::class.java))
        home.binding.fasterServerView.performClick()
        val list = AppWalk.follow<ProxyActivity>(home).also { AppWalk.settle(500) }
        val g = other
        val server = tapServer(list, g, 30f)
        assertEquals(server.country_name, row(list, 1 + g).findViewById<TextView>(R.id.countryName).text)
        assertSame(server, HomeVModel.currentServer.value)
        assertEquals(server.alisa_name, home.binding.fasterServerView.countryName.text)
        // The pick also has to move freeIndex to the picked country and close the list.
        assertEquals(g, ProxyVModel.freeIndex)
        assertTrue(list.isFinishing)
    }

    /**
     * Two servers per group, both with the given country and position. us and de both use position
     * 0 but live in different lists, free and pro.
     */
    private fun group(c: String, pos: Int) =
        FirstNode(false, MutableList<BaseNode>(2) { SecondNode(false, BaseServer(country = c, icon = c), pos) }, c)
    private fun child(n: FirstNode, i: Int) = n.second[i] as SecondNode

    @Test
    fun selectionMoves() = runBlocking {
        awaitServers()
        val (us, gb, de) = listOf(group("US", 0), group("GB", 1), group("DE", 0))
        D101ProxyManager.freeProxyNodeList = mutableListOf(us, gb)
        D101ProxyManager.proProxyNodeList = mutableListOf(de)
        // Starting state: the pro side holds de and its first server as the pick, and the free
        // side has no index.
        de.isSelect = true
        child(de, 0).isSelect = true
        ProxyVModel.freeIndex = -1
        ProxyVModel.proIndex = 0
        val vm = ProxyVModel()
        // nothing selected on this side: the other side's pick is cleared
        vm.switchFirstNodeFromList(false, us, 0)
        // Tapping a free group while the pro side held the pick resets proIndex to -1.
        assertEquals(-1, ProxyVModel.proIndex)
        assertFalse(de.isSelect || child(de, 0).isSelect)
        assertTrue(us.isSelect && child(us, 0).isSelect)
        ProxyVModel.freeIndex = 0
        // same group: only the tapped server stays selected
        vm.switchSecondNodeFromList(false, child(us, 1))
        assertTrue(us.isSelect && child(us, 1).isSelect && !child(us, 0).isSelect)
        // other group: the old one is cleared and collapsed
        us.isExpanded = true
        // The call returns the group that is now selected; assertSame checks it is the very same
        // gb object.
        assertSame(gb, vm.switchSecondNodeFromList(false, child(gb, 0)))
        assertFalse(us.isSelect || us.isExpanded || child(us, 1).isSelect)
        assertTrue(gb.isSelect && child(gb, 0).isSelect)
        // the selected group again: it and its first server stay selected
        ProxyVModel.freeIndex = 1
        // freeIndex is set to 1 first, so gb counts as the already selected group when it is
        // tapped again.
        vm.switchFirstNodeFromList(false, gb, 1)
        assertTrue(gb.isSelect && child(gb, 0).isSelect)
        // nothing selected on either side
        ProxyVModel.freeIndex = -1
        // proIndex is still -1 from the first step, so neither side holds a pick here.
        vm.switchFirstNodeFromList(true, de, 0)
        vm.switchSecondNodeFromList(true, child(de, 1))
        assertTrue(de.isSelect && child(de, 1).isSelect)
    }

    @Test
    fun pingWindowWarnsFirst() {
        val list = openList()
        val before = HomeVModel.currentServer.value
        // A ping of 700 brings up the warning, while the 30 used in the other tests passes
        // straight through. The threshold between them is not pinned by these tests.
        val server = tapServer(list, other, 700f)
        val warn = ShadowDialog.getLatestDialog() as CancelDialog
        assertEquals(list.getString(R.string.poor_server_toast), warn.binding.descText.text)
        // The current server must not change until the warning is confirmed with rightText.
        assertSame(before, HomeVModel.currentServer.value)
        warn.binding.rightText.performClick()
        AppWalk.settle(1000)
        assertSame(server, HomeVModel.currentServer.value)
        assertTrue(list.isFinishing)
    }

    @Test
    fun connectedConfirmsCountrySwitch() {
        val list = openList()
        // Assumes the app start left a free country selected. With freeIndex at -1 this lookup
        // throws.
        val from = (nodes[ProxyVModel.freeIndex] as FirstNode).country
        val g = other
        val to = nodes[g] as FirstNode
        NetworkUtils.status = 100
        // Connected through the pro tab, so this tab holds no index: the pro country is named.
        val (free, pro) = ProxyVModel.freeIndex to ProxyVModel.proIndex
        ProxyVModel.freeIndex = -1
        ProxyVModel.proIndex = 0
        row(list, 1 + g).findViewById<View>(R.id.nodeSelect).performClick()
        assertEquals("You are connected to ${(D101ProxyManager.proProxyNodeList[0] as FirstNode).country}. Disconnect and switch to ${to.country}?",
            (ShadowDialog.getLatestDialog() as CancelDialog).binding.descText.text)
        ProxyVModel.freeIndex = free
        ProxyVModel.proIndex = pro
        row(list, 1 + g).findViewById<View>(R.id.nodeSelect).performClick()
        val ask = ShadowDialog.getLatestDialog() as CancelDialog
        assertEquals("You are connected to $from. Disconnect and switch to ${to.country}?", ask.binding.descText.text)
        // The target country is selected only once the prompt is confirmed.
        assertFalse(to.isSelect)
        ask.binding.rightText.performClick()
        AppWalk.settle(1000)
        assertSame(child(to, 0).baseServer, HomeVModel.currentServer.value)
        assertTrue(to.isSelect && g == ProxyVModel.freeIndex && list.isFinishing)
    }

    @Test
    fun loadingShowsLoadViewAndBlocksPicks() {
        val list = openList()
        val load = list.binding.loadView
        assertEquals(View.GONE, load.visibility)
        // The visibility is read straight after the value changes, with no settle in between.
        D101ProxyManager.loadingState.value = false
        assertEquals(View.VISIBLE, load.visibility)
        val before = HomeVModel.currentServer.value
        tapServer(list, other, 30f)
        // SnackbarBuilder.lastSnackbar holds the last snackbar built. A tap during loading must
        // show one and change nothing else.
        assertTrue(SnackbarBuilder.lastSnackbar.get()!!.isShownOrQueued)
        assertSame(before, HomeVModel.currentServer.value)
        assertFalse(list.isFinishing)
    }

    /**
     * Counts DisconnectedEvent posts. EventBus's default posting thread mode delivers on the
     * posting thread, so the count is complete once performClick returns.
     */
    class DisconnectCounter {
        var count = 0

        @Subscribe
        fun onEvent(event: DisconnectedEvent) {
            count++
        }
    }

    @Test
    fun refreshReloadsAndDisconnectsAfterConfirm() {
        val list = openList()
        var old = nodes
        shadowOf(list).clickMenuItem(R.id.action_refresh)
        // With status 99 a refresh reloads at once with no dialog, which gives a new list object
        // and a fresh true loading state.
        assertTrue(AppWalk.settleUntil(20_000) { nodes !== old && D101ProxyManager.loadingState.value == true })
        NetworkUtils.status = 100
        old = nodes
        shadowOf(list).clickMenuItem(R.id.action_refresh)
        assertEquals(list.getString(R.string.dialog_disconnect_proxy_toast), list.cancelDialog.binding.descText.text)
        // With status 100 the refresh only asks; the list stays the same object until the prompt
        // is confirmed.
        assertSame(old, nodes)
        val disconnects = DisconnectCounter().also { EventBus.getDefault().register(it) }
        list.cancelDialog.binding.rightText.performClick()
        // The counter is unregistered straight after the click, so later events and later tests
        // cannot change the count, and exactly one disconnect is expected.
        EventBus.getDefault().unregister(disconnects)
        assertEquals(1, disconnects.count)
        assertFalse(list.cancelDialog.isShowing)
        assertTrue(AppWalk.settleUntil(20_000) { nodes !== old && D101ProxyManager.loadingState.value == true })
    }
}
