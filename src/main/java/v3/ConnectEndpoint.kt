package v3

import java.io.Serializable

/**
 * One server port to try: udp false means TCP; timeout is in seconds.
 */
data class ConnectEndpoint(
    val alias: String,
    val host: String,
    val port: String,
    val udp: Boolean,
    val timeout: Int
) : Serializable
