/*
 * Pairs a menu title with an Int icon value.
 */
package com.free.speedfiy.entity

import androidx.annotation.Keep

@Keep
data class MenuBean(
    val title: String,
    val icon: Int
)
