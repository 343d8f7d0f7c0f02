package com.free.d101net.bean

import androidx.annotation.Keep

/**
 * The server list answer: free servers, pro servers, and where and in which version the VPN
 * certificate is fetched.
 */
@Keep
data class ProxyDataBean(
    val servers: MutableList<BaseServer>?,
    val pro_servers: MutableList<BaseServer>?,
    val cert_url: String,
    val cert_ver: Int
)
