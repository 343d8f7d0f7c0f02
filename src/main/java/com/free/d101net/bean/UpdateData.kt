package com.free.d101net.bean

import androidx.annotation.Keep

/**
 * Kept from shrinking; version is compared with the app's version code, texts may be null.
 */
@Keep
data class UpdateData(
    val version: Int,
    val isForce: Boolean,
    val message1: String?,
    val pkgName: String?,
    val title: String?
)
