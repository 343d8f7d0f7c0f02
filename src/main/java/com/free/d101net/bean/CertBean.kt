/*
 * Bundles a profile, certificate, remote ID, username and password as non-null strings.
 */
package com.free.d101net.bean

import androidx.annotation.Keep

@Keep
data class CertBean(
    val openProfile: String,
    val password: String,
    val cert: String,
    val userName: String,
    val remoteId: String
)
