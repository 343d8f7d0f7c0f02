package com.free.d101base.utils

import app.tracking.TrackingRecord

object ProxyCertSetOpenProxyFactory : ()->Any {
    /**
     * The declared type is Any, but the override returns TrackingRecord for typed callers.
     */
    override fun invoke(): TrackingRecord {
        return TrackingRecord()
    }
}
