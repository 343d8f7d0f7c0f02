/*
 * Robolectric tests of choosing which installed apps go through the proxy. The UI test installs
 * two fake packages and reaches the filter screen from the menu list. It unticks one app, pauses
 * the screen so the choice is saved, then ticks all apps again through the list header. Two
 * further tests call FilterVModel directly: one checks that refreshCurrentItem toggles a row and
 * updates allSelected, the other that saveProxyApps leaves out the app's own package when
 * IS_BLOCK_SELF is set. State shared across steps lives in the shared preferences
 * (SELECT_ALL_PROXY, IS_BLOCK_SELF) and in the saved allowed-app set read through
 * UniteProxyManager.filterHelper.
 */
package com.free.speedfiy.ui

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.core.uniteproxy.UniteProxyManager
import com.free.d101base.expand.sp
import com.free.speedfiy.AppWalk
import com.free.speedfiy.entity.FilterBean
import com.free.speedfiy.ui.activity.MenuActivity
import com.free.speedfiy.ui.activity.ProxyFilterActivity
import com.free.speedfiy.ui.vm.FilterVModel
import com.q.proxy.com.R
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ui.binding.ItemProxyAppBinding

@RunWith(RobolectricTestRunner::class)
class ProxyAppsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read goes back to filterHelper and the settleUntil polls below can see a
     * write that lands later.
     */
    private val saved get() = UniteProxyManager.filterHelper.allowedApps(app)

    @After
    fun close() = AppWalk.closeAll()

    /**
     * Gives each package a non-localized label, so the list shows exactly "Maps" or "Chat" as its
     * name.
     */
    private fun install(pkg: String, label: String) = shadowOf(app.packageManager).installPackage(PackageInfo().apply {
        packageName = pkg
        applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
    })

    /** The screen's list rows from adapter position [from], after a layout pass. */
    private fun rows(activity: Activity, from: Int = 1): List<View> {
        val rv = activity.findViewById<RecyclerView>(R.id.recycler)
        // A measure and layout at a fixed 720 by 4000 size makes the RecyclerView create its view
        // holders. Without it, findViewHolderForAdapterPosition gives null and the !! below
        // throws. Rows that fall past 4000 pixels would throw the same way.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 720, 4000)
        // The default from = 1 skips adapter position 0, the header. Passing 0 keeps every row.
        return (from until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /** The app rows under the header. */
    private fun apps(activity: ProxyFilterActivity) = rows(activity).map { ItemProxyAppBinding.bind(it) }

    @Test
    fun untickPauseThenSelectAll() {
        install("org.example.maps", "Maps")
        install("org.example.chat", "Chat")
        val menu = AppWalk.open<MenuActivity>(Intent(app, MenuActivity::class.java))
        // The second row of the menu list, counting position 0, opens the filter screen.
        rows(menu, 0)[1].performClick()
        AppWalk.settle(500)
        // Uses build rather than open so the test keeps the lifecycle controller and can pause and
        // resume the screen itself.
        val controller = AppWalk.build<ProxyFilterActivity>(AppWalk.nextStarted(menu)!!)
        val activity = controller.get()
        // The adapter stays null until the app list has loaded, which may take long, hence the
        // 60-second bound.
        assertTrue(AppWalk.settleUntil(60_000) { activity.adapter != null })
        assertEquals(View.GONE, activity.binding.loadingView.visibility)
        val names = apps(activity).map { it.tvName.text.toString() }
        assertTrue(names.containsAll(listOf("Maps", "Chat")))
        assertTrue(apps(activity).all { it.checkbox.isSelected })
        // Finds Chat's row by its label, because the test does not fix the order of the rows.
        apps(activity)[names.indexOf("Chat")].checkbox.performClick()
        AppWalk.settle(500)
        // Pausing is what triggers the save. The checks then poll until the maps package shows up
        // in the saved set.
        controller.pause()
        assertTrue(AppWalk.settleUntil(2_000) { "org.example.maps" in saved })
        assertFalse("org.example.chat" in saved)
        // The default is true, so this passes only if the key was actually written as false.
        assertFalse(sp.getBoolean("SELECT_ALL_PROXY", true))

        controller.resume()
        activity.adapter!!.headerLayout!!.findViewById<View>(R.id.allCheckImg).performClick()
        AppWalk.settle(500)
        assertTrue(apps(activity).all { it.checkbox.isSelected })
        // The default here is false, so only a stored true passes.
        assertTrue(sp.getBoolean("SELECT_ALL_PROXY", false))
    }

    /**
     * The second argument is the selected flag. Every bean starts ticked, which is why the first
     * refreshCurrentItem call below unticks row 1.
     */
    private fun bean(pkg: String) = FilterBean(pkg, true, null, pkg)

    @Test
    fun refreshCurrentItemTellsAllSelected() {
        val vm = FilterVModel()
        val data = mutableListOf(bean("a"), bean("b"))
        // The first call toggles data[1] from true to false, so allSelected becomes false. The
        // second call toggles it back, and with both rows ticked allSelected becomes true.
        vm.refreshCurrentItem(1, data)
        AppWalk.settle(100)
        assertFalse(data[1].isSelected)
        assertEquals(false, vm.allSelected.value)
        vm.refreshCurrentItem(1, data)
        AppWalk.settle(100)
        assertEquals(true, vm.allSelected.value)
    }

    @Test
    fun blockSelfDropsOwnPackage() {
        // commit writes synchronously, so the flag is in place before saveProxyApps runs.
        sp.edit().putBoolean("IS_BLOCK_SELF", true).commit()
        FilterVModel().saveProxyApps(listOf(bean(app.packageName), bean("org.example.maps")))
        assertTrue(AppWalk.settleUntil(2_000) { "org.example.maps" in saved })
        assertFalse(app.packageName in saved)
    }
}
