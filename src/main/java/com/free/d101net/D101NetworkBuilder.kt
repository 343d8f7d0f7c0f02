/*
 * Builds Retrofit instances lazily against baseUrl and hands one out through getRetrofit,
 * depending on whether isVpn() reports a VPN. Both instances use the same converter and call
 * adapter, and each gets its own OkHttpClient from a separate buildOkHttpClient call.
 */
package com.free.d101net

import adapter.ApiCallAdapterFactory
import com.free.d101base.expand.isVpn
import com.google.gson.Gson
import interceptor.ApiInterceptor
import java.util.concurrent.TimeUnit
import logging.AppLogger
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The code's server, unless the system property d101.baseUrl (or the environment variable
 * D101_BASE_URL) names another one, e.g. the replacement server on this machine.
 */
private val baseUrl: String =
    System.getProperty("d101.baseUrl") ?: System.getenv("D101_BASE_URL") ?: "http://api.example"

private val retrofit = lazy {
    Retrofit.Builder()
        .client(buildOkHttpClient())
        .addCallAdapterFactory(ApiCallAdapterFactory())
        .addConverterFactory(GsonConverterFactory.create(Gson()))
        .baseUrl(baseUrl)
        .build()
}

private val retrofitConnect = lazy {
    Retrofit.Builder()
        .client(buildOkHttpClient())
        .addCallAdapterFactory(ApiCallAdapterFactory())
        .addConverterFactory(GsonConverterFactory.create(Gson()))
        .baseUrl(baseUrl)
        .build()
}

/**
 * This is a lambda, not a stored value, so isVpn() is checked on every call; the first call for
 * each branch builds that Retrofit.
 */
val getRetrofit: () -> Retrofit = {
    if (isVpn()) {
        AppLogger.log("getRetrofit  retrofitConnect")
        retrofitConnect.value
    } else {
        AppLogger.log("getRetrofit  retrofit")
        retrofit.value
    }
}


/**
 * The connect timeout is 60 s, and the read and write timeouts are 15 s each. The logging
 * interceptor is added before ApiInterceptor, so it logs the request before ApiInterceptor changes
 * it and sees the response after.
 */
private fun buildOkHttpClient(): OkHttpClient = OkHttpClient.Builder()
    .connectTimeout(60, TimeUnit.SECONDS)
    .writeTimeout(15, TimeUnit.SECONDS)
    .readTimeout(15, TimeUnit.SECONDS)
    .apply {
        HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BASIC }.apply {
            addInterceptor(this)
        }
    }
    .addInterceptor(ApiInterceptor())
    .build()
