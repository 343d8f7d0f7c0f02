package com.core.uniteproxy

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ra.statusName
import t3.NetworkUtils
import u3.UniteScope
import v3.ProviderInfo
import w3.FilterHelper
import w3.NotifyHelper
import w3.ProxyHelper
import x3.ByteCountListener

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

    // Stores the new status and notifies the proxy helper on the main thread
    fun notifyStatusSetChanged(status: Int) {
        val helper = proxyHelper
        // Repeated calls with the current status do nothing, so listeners only hear about actual
        // changes.
        if (status != NetworkUtils.status) {
            loge("UniteVpnHelper >>> notifyStatusSetChanged --> update status= ${statusName(status)}")
            NetworkUtils.status = status
            // Main.immediate runs the callback inline when already on the main thread and posts it
            // otherwise; the status is stored first so readers see it before the callback.
            UniteScope.launch(Dispatchers.Main.immediate) {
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
}
