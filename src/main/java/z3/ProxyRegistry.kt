package z3

import t3.ProxyType
import x3.ProxyProvider

/**
 * Filled once by UniteProxyStartUp.
 */
object ProxyRegistry {

    @Volatile
    var initialized: Boolean = false

    val providers: MutableMap<ProxyType, ProxyProvider> = LinkedHashMap()
}
