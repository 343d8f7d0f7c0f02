package com.core.uniteproxy.helper

import helper.UniteProxyHelper

internal fun UniteProxyHelper.notifyByteCountSetChanged(speedIn: Long, speedOut: Long, diffIn: Long, diffOut: Long) {
    // listeners are notified on the main thread
    doMainJob {
        for (listener in byteCountListeners) {
            listener.onByteCountChanged(speedIn, speedOut, diffIn, diffOut)
        }
    }
}
