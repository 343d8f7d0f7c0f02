/*
 * Holds one app's name, icon and package name, with a selection flag that starts true.
 */
package com.free.speedfiy.entity

import android.graphics.drawable.Drawable

import androidx.annotation.Keep

@Keep
data class FilterBean(
    val appName: String?,
    var isSelected: Boolean = true,
    val appIcon: Drawable?,
    val appPackageName: String?
)
