package com.core.uniteproxy

import com.core.uniteproxy.helper.notifyByteCountSetChanged
import com.core.uniteproxy.helper.notifyStatusSetChanged
import com.free.d101base.expand.globalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.AppLogger
import network.statusName
import network.NetworkUtils
import v3.ProviderInfo
import w3.FilterHelper
import w3.NotifyHelper
import w3.ProxyHelper
import x3.ByteCountListener
import x3.VpnStateListener

object UniteProxyManager {

    @JvmField
    var pendingClass: Class<*>? = null
    private val notifyHelperLazy = lazy { NotifyHelper() }
    private val proxyHelperLazy = lazy { ProxyHelper() }
    private val filterHelperLazy = lazy { FilterHelper() }

    @JvmField
    var providers: MutableList<ProviderInfo> = ArrayList()

    val notifyHelper get() = notifyHelperLazy.value
    val proxyHelper get() = proxyHelperLazy.value
    val filterHelper get() = filterHelperLazy.value

    /**
     * A copy of providers, the ports of the current start and how each fared.
     */
    val portStatusList: List<ProviderInfo> get() = providers.toList()

    // Stores the new status and notifies the proxy helper on the main thread
    fun notifyStatusSetChanged(status: Int) {
        val helper = proxyHelper
        // Repeated calls with the current status do nothing, so listeners only hear about actual
        // changes.
        if (status != NetworkUtils.status) {
            AppLogger.log("UniteVpnHelper >>> notifyStatusSetChanged --> update status= ${statusName(status)}")
            NetworkUtils.status = status
            // Main.immediate runs the callback inline when already on the main thread and posts it
            // otherwise; the status is stored first so readers see it before the callback.
            globalScope.launch(Dispatchers.Main.immediate) {
                helper.notifyStatusSetChanged(status)
            }
        }
    }

    fun addListener(l: ByteCountListener) {
        proxyHelper.apply {
            // A listener is registered at most once; adding it again is ignored.
            if (!listeners.contains(l)) {
                listeners.add(l)
            }
        }
    }

    fun addListener(l: VpnStateListener) {
        proxyHelper.apply {
            if (!statusListeners.contains(l)) {
                statusListeners.add(l)
            }
        }
    }

    // Passes the traffic of the last report to the byte-count listeners on the main thread
    fun notifyByteCountSetChanged(speedIn: Long, speedOut: Long, diffIn: Long, diffOut: Long) {
        proxyHelper.notifyByteCountSetChanged(speedIn, speedOut, diffIn, diffOut)
    }
}
