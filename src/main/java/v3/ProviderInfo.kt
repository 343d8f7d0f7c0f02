package v3

import t3.ProxyType

/**
 * How one port of the current start fared; profile is the type of the provider that tried it and
 * connectTime the milliseconds from the start of its task until it connected (0 if it never did).
 */
class ProviderInfo(
    val profile: ProxyType,
    val host: String,
    val port: String,
    val isTcp: Boolean
) {
    @Volatile
    var isConnected: Boolean = false

    @Volatile
    var connectTime: Long = 0L

    override fun toString(): String =
        "ProviderInfo(profile=${profile.typeName}, host=$host, port=$port, isTcp=$isTcp, " +
                "isConnected=$isConnected, connectTime=$connectTime)"
}
