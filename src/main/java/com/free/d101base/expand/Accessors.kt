package com.free.d101base.expand

import android.app.Application
import android.content.SharedPreferences

/**
 * Function forms of the values in ApplicationDelegate.kt and Format.kt.
 */
fun getSp(): SharedPreferences = sp

fun getApp(): Application = app

val todayStartMillis: Long
    get() = getTodayStartMillis()

fun Int.formatSeconds(): String = formatSeconds(this)
