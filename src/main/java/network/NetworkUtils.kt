/*
 * status is one shared volatile code read by the checks here. isNotConnected is wider than isIdle,
 * since 103 passes only the former. statusName labels any other code as, for example,
 * UNKNOWN(104).
 */
package network

/**
 * The connection status of the proxy core: 99 idle, 100 connected, 101 connecting,
 * 102 disconnecting, 103 connect failed. UniteProxyManager is the only writer.
 */
object NetworkUtils {

    @Volatile
    var status: Int = 99

    fun isConnected(): Boolean = status == 100

    // Idle or failed: nothing is up and nothing is on its way up or down.
    fun isNotConnected(): Boolean = status == 99 || status == 103

    fun isIdle(): Boolean = status == 99
}

fun statusName(status: Int): String = when (status) {
    99 -> "IDLE"
    100 -> "CONNECTED"
    101 -> "CONNECTING"
    102 -> "DISCONNECTING"
    103 -> "CONNECT_FAILED"
    else -> "UNKNOWN($status)"
}
