package com.free.d101base.utils

/**
 * A fresh pair of holders for the fields read out of one certificate text: openProxy for the
 * OpenVPN parts, ikev2 for the IKEv2 parts.
 */
class ProxyCertSet {
    val openProxy = ProxyCertSetOpenProxyFactory()
    val ikev2 = ProxyCertSetIkev2Factory()
}
