package com.free.d101net.bean

import androidx.annotation.Keep

/**
 * One connect outcome as reported to the server: the server reached and how each port fared.
 */
@Keep
data class ProxyStatusBean(
    val protocol: Int,
    val ping: Int,
    val host: String,
    val portList: List<PortsInfo>,
    val country: String,
    val alias: String
)
