package com.free.d101net.api

import com.free.d101base.expand.andId
import com.free.d101base.expand.countryCode
import com.free.d101base.expand.pkgName
import com.free.d101base.expand.sdkVersion
import com.free.d101base.expand.verCode
import com.free.d101net.getRetrofit
import com.google.gson.JsonObject
import kotlinx.coroutines.coroutineScope
import service.ProxyService

private val proxyParams: Lazy<JsonObject> = lazy {
    JsonObject().apply {
        addProperty("aid", andId)
        addProperty("country", countryCode)
        addProperty("pkg", pkgName)
        addProperty("sdk", sdkVersion)
        addProperty("ver", verCode)
    }
}

/**
 * Every call sends the same cached configParams object as the request body.
 */
suspend fun requestProxyDataAsync(): Any? = coroutineScope {
    getRetrofit().create(ProxyService::class.java).requestProxyData(configParams)
}
