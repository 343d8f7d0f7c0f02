/*
 * Immutable triple of port, protocol code and timeout, all required Int values.
 */
package com.free.d101net.bean

import androidx.annotation.Keep

@Keep
data class Profile(
    val port: Int,
    val protocol: Int,
    val timeout: Int
)
