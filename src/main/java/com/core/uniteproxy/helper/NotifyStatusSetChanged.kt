package com.core.uniteproxy.helper

import w3.ProxyHelper

internal fun ProxyHelper.notifyStatusSetChanged(status: Int) {
    // listeners are notified on the main thread
    doMainJob {
        // The listener collection is read when the main job runs.
        for (listener in statusListeners) {
            listener.onVpnStateChanged(status)
        }
    }
}
