package com.free.d101base.utils

import app.tracking.Ikev2Cert

object ProxyCertSetIkev2Factory : () -> Any {
    /**
     * The declared type is Any, but the override returns Ikev2Cert for typed callers.
     */
    override fun invoke(): Ikev2Cert {
        return Ikev2Cert()
    }

}
