package x3

interface VpnStateListener {

    /**
     * state is one of the NetworkUtils status codes (99 to 103).
     */
    fun onVpnStateChanged(state: Int)
}
