/*
 * Wraps a data payload of any type T with a numeric code and message.
 */
package com.free.d101net.bean

import androidx.annotation.Keep

@Keep
data class BaseWrapper<T>(
    val code: Int,
    val message: String,
    val data: T
)
