/*
 * Robolectric tests of the Wi-Fi screen and of WifiVModel, using shadows of WifiManager and
 * ConnectivityManager. onWifi fakes the joined network, the scan results and an active network
 * with Wi-Fi transport. The tests check that the joined network is shown apart from the others,
 * and that a refused location permission gives a snackbar without a repeated request. They also
 * check the rules that turn scan levels into icons and drop blank names, and that the Wi-Fi switch
 * works only when SDK_INT is below Q. texts collects the text of every TextView under a view, so
 * checks can search a whole view tree.
 */
package com.free.speedfiy.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import com.free.speedfiy.AppWalk
import com.free.speedfiy.ui.activity.HomeActivity
import com.free.speedfiy.ui.activity.WifiActivity
import com.free.speedfiy.ui.vm.WifiVModel
import com.free.speedfiy.ui.vm.refreshWifiList
import com.q.proxy.com.R
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowScanResult
import org.robolectric.shadows.ShadowWifiInfo
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class WifiScreenTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun close() = AppWalk.closeAll()
    private val wifiManager get() = app.getSystemService(WifiManager::class.java)

    /**
     * Every fake result is on 2412 MHz and, unless caps is given, advertises [WPA2-PSK].
     */
    private fun scan(ssid: String, bssid: String, level: Int, caps: String = "[WPA2-PSK]"): ScanResult =
        ShadowScanResult.newInstance(ssid, bssid, caps, level, 2412)

    /** Wi-Fi is the active network, joined to [ssid]/[bssid], and [results] are in range. */
    private fun onWifi(ssid: String, bssid: String, vararg results: ScanResult) {
        val info = ShadowWifiInfo.newInstance()
        shadowOf(info).setSSID(ssid)
        shadowOf(info).setBSSID(bssid)
        shadowOf(wifiManager).setConnectionInfo(info)
        shadowOf(wifiManager).setScanResults(results.toList())
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        // Marks the active network as Wi-Fi, so the app sees a Wi-Fi connection and not only the
        // joined SSID.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /**
     * Walks the tree depth-first in child order. Views that are not TextViews add nothing, and
     * TextView subclasses such as buttons are included.
     */
    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else listOfNotNull((v as? TextView)?.text?.toString())

    @Test
    fun homeMenuOpensWifiListWithConnectedNetworkApart() {
        // Home is both the joined network and a scan result; it must leave the list and show only
        // in the connected block. The others are expected as Alpha then Zeta, by name, although
        // Zeta's -40 is the stronger signal. The test expects Alpha's [ESS] to give isWps false
        // and Zeta's [WPA2-PSK] to give true.
        onWifi("Home", "00:00:00:00:00:01",
            scan("Zeta", "00:00:00:00:00:03", -40), scan("Home", "00:00:00:00:00:01", -45),
            scan("Alpha", "00:00:00:00:00:02", -90, "[ESS]"))
        // Granted before the screen opens, so it has no permission to request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val home = AppWalk.open<HomeActivity>(Intent(app, HomeActivity::class.java))
        shadowOf(home).clickMenuItem(R.id.action_clean)
        val wifi = AppWalk.follow<WifiActivity>(home)
        AppWalk.settle(500)

        assertEquals("Home", wifi.binding.nameText.text.toString())
        assertEquals(View.VISIBLE, wifi.binding.connectedLayout.visibility)
        assertEquals(listOf("Alpha", "Zeta"), wifi.adapter.data.map { it.ssid })
        assertEquals(listOf(false, true), wifi.adapter.data.map { it.isWps })
        assertTrue(texts(wifi.binding.recyclerView).containsAll(listOf("Alpha", "Zeta")))
        // Takes the toolbar's first ImageButton child as its back button and expects a tap on it
        // to finish the screen.
        val toolbar = wifi.binding.toolbar
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        assertTrue(AppWalk.settleUntil(2_000) { wifi.isFinishing })
    }

    @Test
    fun refusedLocationPermissionShowsSnackbar() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Built rather than opened, so the test holds the controller and drives pause and resume
        // itself.
        val screen = AppWalk.build<WifiActivity>(Intent(app, WifiActivity::class.java))
        val wifi = screen.get()
        val request = shadowOf(wifi).lastRequestedPermission
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions.single())
        // Robolectric does not answer a permission request itself, so the test delivers the
        // refusal by hand.
        wifi.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_DENIED))
        AppWalk.settle(500)
        // The screen resumes as the permission dialog closes: it does not ask again.
        screen.pause().resume()
        // The same request object means no new request was made when the screen resumed.
        assertSame(request, shadowOf(wifi).lastRequestedPermission)

        // Searches the whole window's decor view, because the snackbar's text sits outside the
        // screen's own layout.
        assertTrue(texts(wifi.window.decorView).contains(app.getString(R.string.no_read_network_permission_toast)))
        assertTrue(wifi.adapter.data.isEmpty())
    }

    @Test
    fun scanRulesPickIconsByLevelAndDropBlankNames() {
        // The levels pin the icon bands: -50 gives ic_wifi1, -51 to -83 give ic_wifi2, -84 to -116
        // give ic_wifi3, and -117 gives ic_wifi4. An empty SSID and a whitespace-only SSID are
        // both dropped.
        onWifi("Office", "00:00:00:00:00:09",
            scan("a", "1", -50), scan("b", "2", -51), scan("c", "3", -83), scan("d", "4", -84),
            scan("e", "5", -116), scan("f", "6", -117), scan("", "7", -40), scan("  ", "8", -40))
        val vm = WifiVModel()
        // refreshWifiList is a suspending extension, so it is run in runBlocking.
        runBlocking { vm.refreshWifiList(app) }

        assertEquals(listOf("a", "b", "c", "d", "e", "f"), vm.wifiList.value!!.map { it.ssid })
        assertEquals(listOf(R.mipmap.ic_wifi1, R.mipmap.ic_wifi2, R.mipmap.ic_wifi2, R.mipmap.ic_wifi3,
            R.mipmap.ic_wifi3, R.mipmap.ic_wifi4), vm.wifiList.value!!.map { it.signalIcon })
    }

    @Test
    fun wifiSwitchWorksOnlyBelowQ() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CHANGE_WIFI_STATE)
        wifiManager.isWifiEnabled = true
        onWifi("Home", "00:00:00:00:00:01")
        // Expects the SDK the test runs under to be Q or later, where the switch stays disabled.
        assertFalse(AppWalk.open<WifiActivity>(Intent(app, WifiActivity::class.java)).binding.wlanSwitch.isEnabled)

        val sdk = Build.VERSION.SDK_INT
        // SDK_INT is a static field, so it is restored in finally; otherwise P would carry into
        // later tests.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.P)
        try {
            val wifi = AppWalk.open<WifiActivity>(Intent(app, WifiActivity::class.java))
            AppWalk.settle(300)
            assertTrue(wifi.binding.wlanSwitch.isEnabled)
            // Checked because Wi-Fi was enabled before the screen opened.
            assertTrue(wifi.binding.wlanSwitch.isChecked)
            wifi.binding.wlanSwitch.performClick()
            AppWalk.settle(300)
            // The tap must turn Wi-Fi off through WifiManager, untick the switch and hide the
            // connected block.
            assertFalse(wifiManager.isWifiEnabled)
            assertFalse(wifi.binding.wlanSwitch.isChecked)
            assertEquals(View.GONE, wifi.binding.connectedLayout.visibility)
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }
}
