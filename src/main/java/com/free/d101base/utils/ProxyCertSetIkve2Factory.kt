package com.free.d101base.utils

import app.tracking.TrackingParams

object ProxyCertSetIkve2Factory : () -> Any {
    /**
     * The declared type is Any, but the override returns TrackingParams for typed callers.
     */
    override fun invoke(): TrackingParams {
        return TrackingParams()
    }

}
