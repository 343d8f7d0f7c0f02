/*
 * Starts the proxy data request in a coroutine scope the caller supplies, and defines a lazily
 * built parameter set with short keys.
 */
package com.free.d101net.api

import com.free.d101base.expand.andId
import com.free.d101base.expand.countryCode
import com.free.d101base.expand.pkgName
import com.free.d101base.expand.sdkVersion
import com.free.d101base.expand.verCode
import com.free.d101net.bean.BaseWrapper
import com.free.d101net.bean.ProxyDataBean
import com.free.d101net.getRetrofit
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import result.ApiResult
import service.ProxyService

val proxyParams: Lazy<JsonObject> = lazy {
    JsonObject().apply {
        addProperty("aid", andId)
        addProperty("country", countryCode)
        addProperty("pkg", pkgName)
        addProperty("sdk", sdkVersion)
        addProperty("ver", verCode)
    }
}

/**
 * getRetrofit runs inside the coroutine, so the VPN check happens when the request starts. Any
 * exception is held in the Deferred and rethrown by await.
 */
fun requestProxyDataAsync(scope: CoroutineScope): Deferred<ApiResult<BaseWrapper<ProxyDataBean>>> = scope.async {
    getRetrofit().create(ProxyService::class.java).requestProxyData(configParams)
}
