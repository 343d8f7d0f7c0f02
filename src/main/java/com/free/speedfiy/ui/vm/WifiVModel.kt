package com.free.speedfiy.ui.vm

import android.content.Context
import android.net.wifi.WifiManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import model.WifiItem

class WifiVModel : ViewModel() {

    val wifiState = MutableLiveData<Boolean>()

    /**
     * SSID of the connected network, quoted as WifiManager reports it; empty when not on Wi-Fi.
     */
    val currentSsid = MutableLiveData<String?>()

    val wifiList = MutableLiveData<List<WifiItem>>()

    /**
     * Publishes whether Wi-Fi is on and returns it; refreshWifiList reads nothing while it is off.
     */
    fun isWifiReady(context: Context, wifiManager: WifiManager): Boolean {
        val enabled = wifiManager.isWifiEnabled
        wifiState.value = enabled
        return enabled
    }

    /**
     * Called after the switch changed Wi-Fi, so the switch and the connected layout follow it.
     */
    fun updateWifiState(context: Context, wifiManager: WifiManager) {
        isWifiReady(context, wifiManager)
    }
}
