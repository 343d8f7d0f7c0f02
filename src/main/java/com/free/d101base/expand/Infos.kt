/*
 * Exposes device and app facts, most of them computed lazily once and cached for the life of the
 * process. Most read app, so it must be assigned before the first access. Several catch platform
 * errors, print the stack trace and fall back to a default. firstInstall stores its value in the
 * shared preferences, so later reads come from there. isVpn is a lambda, so each call queries
 * connectivity again, unlike the cached isUseVpn.
 */
package com.free.d101base.expand

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.core.content.edit
import java.net.NetworkInterface
import java.util.Collections

val pkgName by lazy { app.packageName }
val sdkVersion by lazy { Build.VERSION.SDK_INT }
/**
 * On P and later the long version code is cut to Int by toInt. If the package is not found, the
 * value is 1.
 */
val verCode by lazy { try {
    val packageInfo = app.packageManager.getPackageInfo(pkgName, 0)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        packageInfo.longVersionCode.toInt()
    } else {
        packageInfo.versionCode
    } } catch (e: PackageManager.NameNotFoundException) {
    e.printStackTrace()
    1
} }
private val verName by lazy { try {
    val packageInfo = app.packageManager.getPackageInfo(pkgName, 0)
    packageInfo.versionName
} catch (e: PackageManager.NameNotFoundException) {
    e.printStackTrace()
    "1.0.0"
} }
/**
 * A stored -1 means no value yet. The package manager's install time is then saved. If that lookup
 * throws, the current time is saved instead, but only while nothing is stored.
 */
val firstInstall by lazy { try {
    var firstInstallTime = sp.getLong("FIRST_INSTALL", -1L)
    if (firstInstallTime == -1L) {
        firstInstallTime = app.packageManager.getPackageInfo(app.packageName, 0).firstInstallTime
        sp.edit { putLong("FIRST_INSTALL", firstInstallTime) }
    }
    firstInstallTime
} catch (e: Exception) {
    e.printStackTrace()
    var firstInstallTime = sp.getLong("FIRST_INSTALL", -1L)
    if (firstInstallTime == -1L) {
        firstInstallTime = System.currentTimeMillis()
        sp.edit { putLong("FIRST_INSTALL", firstInstallTime) }
    }
    firstInstallTime
} }
/**
 * Uses the first locale of the app configuration, taken from the locale list on N and later.
 */
val language by lazy {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        app.resources.configuration.locales[0].language
    } else {
        app.resources.configuration.locale.language
    }
}
private val appName by lazy {
    try {
        app.applicationInfo.loadLabel(app.packageManager).toString()
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        "VPN-Speedfiy"
    }
}
val andId by lazy { Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID) }
/**
 * Prefers the registered network's operator code and uses the SIM's only when that code is empty.
 * Any throwable gives an empty string.
 */
val simOperator by lazy {
    try {
        val tm = app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        var plmn = tm.networkOperator
        if (plmn.isEmpty()) {
            plmn = tm.simOperator
        }
        plmn
    } catch (e: Throwable) {
        e.printStackTrace()
        ""
    }
}
val simCountryIso by lazy {
    try {
        (app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).simCountryIso
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}
/**
 * Reads the system Resources, so it follows the device locale rather than the app's own
 * configuration.
 */
val countryCode by lazy  {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Resources.getSystem().configuration.locales[0].country
    } else {
        Resources.getSystem().configuration.locale.country
    }
}

/**
 * An interface that is up, has addresses and has "tun" or "ppp" in its name counts as a VPN. The
 * result is cached, so later VPN changes are not seen.
 */
val isUseVpn by lazy {
    var vpn = false
    try {
        val networkInterfaces = NetworkInterface.getNetworkInterfaces()
        val networkInterfaceList = Collections.list(networkInterfaces)
        for( networkInterface in networkInterfaceList) {
            if (networkInterface.isUp  && networkInterface.interfaceAddresses.size!=0) {
                if (networkInterface.name.contains("tun")) {
                    vpn = true
                    break
                } else if (networkInterface.name.contains("ppp")) {
                    vpn = true
                    break
                }
            }
        }
    } catch (t: Throwable) {
        t.printStackTrace()
    }
    vpn
}

/**
 * On M and later only the active network is checked. Before that, any network with VPN transport
 * gives true. Missing capabilities count as false.
 */
val isVpn = {
    val con: ConnectivityManager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val nc = con.getNetworkCapabilities(con.activeNetwork)
        nc?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
    } else {
        con.allNetworks.map { con.getNetworkCapabilities(it)?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ?: false }
            .any { it }
    }
}
