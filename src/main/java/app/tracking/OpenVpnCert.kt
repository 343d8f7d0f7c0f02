/*
 * Plain mutable holder whose four text fields are set one by one after creation.
 */
package app.tracking

/**
 * The OpenVPN parts of a certificate text; every field starts null.
 */
class OpenVpnCert {
    var ca: String? = null
    var cert: String? = null
    var key: String? = null
    var staticKey: String? = null
}
