/*
 * Builds once the JSON object of device and app parameters that requestProxyDataAsync sends as the
 * request body for proxy data.
 */
package com.free.d101net.api

import com.free.d101base.expand.andId
import com.free.d101base.expand.countryCode
import com.free.d101base.expand.firstInstall
import com.free.d101base.expand.isUseVpn
import com.free.d101base.expand.language
import com.free.d101base.expand.pkgName
import com.free.d101base.expand.sdkVersion
import com.free.d101base.expand.simCountryIso
import com.free.d101base.expand.simOperator
import com.free.d101base.expand.sp
import com.free.d101base.expand.verCode
import com.google.gson.JsonObject

val configParams: JsonObject by lazy {
    JsonObject().apply { //将一些固定参数，缓存住，不用创建多次
        addProperty("andId", andId)
        addProperty("useVpn", isUseVpn)
        addProperty("countryCode", countryCode)
        addProperty("language", language)
        addProperty("pkgName", pkgName)
        addProperty("simOperator", simOperator)
        addProperty("systemVer", sdkVersion)
        addProperty("simCountryIso", simCountryIso)
        addProperty("appVer", verCode)
        // Reads the ID that AdIdUtils commits. If configParams is first used before that commit,
        // this holds the empty default for the rest of the process.
        addProperty("adId", sp.getString("ADVERTISING_ID", ""))
        // Also fixed at first access, so every later request carries the same timestamp.
        addProperty("time", System.currentTimeMillis())
        addProperty("firstInstall", firstInstall)
    }
}
