package x3

interface ByteCountListener {

    /**
     * Speeds are bytes per second; rxBytes and txBytes are the bytes moved since the last call.
     */
    fun onByteCountChange(rxSpeed: Long, txSpeed: Long, rxBytes: Long, txBytes: Long)
}
