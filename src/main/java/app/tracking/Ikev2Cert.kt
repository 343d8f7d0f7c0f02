/*
 * Mutable holder for an IKEv2 server certificate, remote id and login.
 */
package app.tracking

class Ikev2Cert {
    /**
     * serverCert starts empty. Every other field starts null.
     */
    var serverCert: String = ""
    var remoteId: String? = null
    var username: String? = null
    var password: String? = null
}
