/*
 * Immutable record of port, type and state codes plus a Long connect time.
 */
package com.free.d101net.bean

import androidx.annotation.Keep

@Keep
data class PortsInfo(
    val port: Int,
    val type: Int,
    val connectTime: Long,
    val state: Int
)
