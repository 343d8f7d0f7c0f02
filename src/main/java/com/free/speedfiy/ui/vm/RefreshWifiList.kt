/*
 * Refreshes the view model's connected SSID and its list of nearby networks from the Wi-Fi
 * service. It stops early when isWifiReady returns false. Otherwise it works out whether the
 * device is on Wi-Fi, using NetworkInfo up to Android P and the active network's capabilities
 * after that. It then publishes the SSID, or an empty string when not on Wi-Fi. Finally it turns
 * the scan results into sorted WifiItem entries and writes them to wifiList.
 */
package com.free.speedfiy.ui.vm

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.util.Log
import com.q.proxy.com.R
import model.WifiItem

suspend fun WifiVModel.refreshWifiList(context: Context) {
    val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    if (!isWifiReady(context, wifiManager)) return
    val hasWifi = try {
        val connectivityManager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        when {
            // On Android P and older, a Wi-Fi network that is still CONNECTING also counts as
            // connected.
            Build.VERSION.SDK_INT <= Build.VERSION_CODES.P -> {
                val state = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)?.state
                (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)
            }
            else -> {
                val activeNetwork = connectivityManager.activeNetwork
                if (activeNetwork != null) {
                    val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
                    capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
                } else {
                    false
                }
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
    if (hasWifi) {
        currentSsid.value = wifiManager.connectionInfo.ssid
    } else {
        currentSsid.value = ""
    }
    // Logs each scan result, then drops the access point whose BSSID matches the current
    // connection and any result with a blank SSID.
    val mutableList = wifiManager.scanResults.filter {
        it.also {
            Log.i("refreshWifiList", "refreshWifiList: $it")
        }.BSSID != wifiManager.connectionInfo.bssid && it.SSID.isNotBlank()
    }.map {
        // isWps is true when the capability string contains WPA, PSK or WPS, ignoring case.
        WifiItem(
            it.SSID,
            isWps = (it.capabilities.contains("WPA", true) || it.capabilities.contains("PSK", true) || it.capabilities.contains("WPS", true)),
            it.level.let { level ->
                when {
                    // Signal strength in dBm picks the icon: for example, -60 gives ic_wifi2, -90
                    // gives ic_wifi3, and -120 falls through to ic_wifi4.
                    level >= -50 -> R.mipmap.ic_wifi1
                    level < -50 && level >= -83 -> R.mipmap.ic_wifi2
                    level < -83 && level >= -116 -> R.mipmap.ic_wifi3
                    else -> R.mipmap.ic_wifi4
                }
            }
        )
    }.sortedWith(SignalLevelComparator<WifiItem>())
    // The list is published only after sorting, which orders entries by SSID rather than by
    // signal.
    wifiList.value = mutableList
}
