package com.core.uniteproxy.helper

import w3.ProxyHelper

internal fun ProxyHelper.notifyByteCountSetChanged(speedIn: Long, speedOut: Long, diffIn: Long, diffOut: Long) {
    // listeners are notified on the main thread
    doMainJob {
        for (listener in listeners) {
            listener.onByteCountChange(speedIn, speedOut, diffIn, diffOut)
        }
    }
}
