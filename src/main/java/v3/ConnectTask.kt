package v3

import t3.ProxyType
import java.io.Serializable

/**
 * The endpoints one provider tries; the tasks of a start run one after another until one connects.
 */
data class ConnectTask(
    val type: ProxyType,
    val endpoints: MutableList<ConnectEndpoint>
) : Serializable
