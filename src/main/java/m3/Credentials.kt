/*
 * Each field is volatile, so a write is seen by other threads at once, but no two fields are
 * updated together as a unit.
 */
package m3

/**
 * The IKEv2 account: written from the certificate data (built-in and from the server), read when
 * the profiles are built. psk stays null unless a pre-shared key is set.
 */
object Credentials {
    @Volatile
    var username: String? = null

    @Volatile
    var password: String? = null

    @Volatile
    var psk: String? = null

    @Volatile
    var remoteId: String? = null
}
