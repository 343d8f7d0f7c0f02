/*
 * Holds the Application, which must be assigned before the preferences file, named after its
 * package, is first read.
 */
package com.free.d101base.expand

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import lifecycle.ActivityLifecycleImpl

lateinit var app: Application
internal val sp: SharedPreferences by lazy { app.getSharedPreferences("${app.packageName}-SharePreferences", Context.MODE_PRIVATE) }
internal val mActivityLifecycleImpl by lazy { ActivityLifecycleImpl }
