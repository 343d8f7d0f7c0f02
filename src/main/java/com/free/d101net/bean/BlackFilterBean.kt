/*
 * Holds a nullable list of package-name strings under the field pkg.
 */
package com.free.d101net.bean

import androidx.annotation.Keep

@Keep
data class BlackFilterBean(val pkg: List<String>?)
