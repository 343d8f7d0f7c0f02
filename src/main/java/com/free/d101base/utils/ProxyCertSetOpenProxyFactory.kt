package com.free.d101base.utils

import app.tracking.OpenVpnCert

object ProxyCertSetOpenProxyFactory : ()->Any {
    /**
     * The declared type is Any, but the override returns OpenVpnCert for typed callers.
     */
    override fun invoke(): OpenVpnCert {
        return OpenVpnCert()
    }
}
