/*
 * For codes 99 to 103, isActive is exactly the opposite of NetworkUtils.isNotConnected.
 */
package t3

object ProxyStatus {

    /**
     * Connected, connecting or disconnecting: a tunnel is up or on its way up or down.
     */
    fun isActive(status: Int): Boolean = status == 100 || status == 101 || status == 102
}
