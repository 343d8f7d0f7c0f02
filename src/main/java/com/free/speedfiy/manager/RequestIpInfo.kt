/*
 * Looks up the public IP details through IpApiService on the IO dispatcher and posts them to
 * AppLiveData.ipData. It then saves whether the country is CN and the IP string into shared
 * preferences, and posts ipLoaded true whether the request succeeded or failed.
 */
package com.free.speedfiy.manager

import com.free.d101base.expand.sp
import com.free.d101net.api.configParams
import com.free.d101net.getRetrofit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AppLogger
import network.NetworkUtils
import result.ApiResult
import service.IpApiService
import shared.AppLiveData

object D101IpManager {

    suspend fun requestIpInfo() {
        withContext(Dispatchers.IO) {
            var isCn = false
            var ip = "-"
            NetworkUtils.isConnected()
            // This call sits outside the try, so an exception thrown here reaches the caller and
            // skips both the ipLoaded post and the preference write.
            val response = getRetrofit().create(IpApiService::class.java).getIpInfo(configParams)
            try {
                when (response) {
                    is ApiResult.Success -> {
                        val ipData = response.data
                        AppLiveData.ipData.postValue(ipData?.data)
                        // The code is uppercased first, so "cn" also matches; a null country
                        // yields null, which is not "CN", so isCn stays false.
                        isCn = ipData.data.dcountry?.uppercase() == "CN"
                        ip = ipData.data.dip.toString()
                        AppLogger.log("ipData: $ipData")
                    }
                    is ApiResult.Failure -> {
                        AppLogger.log("request ip fail, errorCode: ${response.code}, errorMsg: ${response.message}")
                    }
                }
            } catch (e: Exception) {
                // a malformed response keeps the default values
            }
            AppLiveData.ipLoaded.postValue(true)
            // After a failure, the defaults false and "-" overwrite any earlier values.
            sp.edit().putBoolean("IS_CN", isCn).putString("S_P_I_P", ip)
                .apply()
        }
    }
}
