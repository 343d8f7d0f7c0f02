/*
 * Reports the revenue of each paid AdMob ad event. onPaidEvent always passes the value to Adjust
 * as ad revenue. A Firebase event is logged through sendPaidEvent, and the ad value is posted with
 * device details to the backend three seconds later in a coroutine, but only when self-blocking is
 * off, vpn is true, and both the network and location values from AnalyticsHolder are non-blank.
 * The network, location and block flag are read once, when the listener is constructed, so later
 * changes reach only newly built listeners.
 */
package com.free.d101ads.listener

import android.os.Bundle
import api.AdApi
import app.tracking.AdjustTracker
import app.tracking.AnalyticsHolder
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.adjust.sdk.AdjustConfig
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
import com.free.d101base.utils.GsonUtils
import com.free.d101net.bean.AdValuesBean
import com.free.d101net.getRetrofit
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.free.d101ads.AdConfig
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.AppLogger
import model.AdValuesResponse
import org.json.JSONArray
import org.json.JSONObject

/**
 * source becomes the Adjust revenue network after AdjustTracker.normalizeNetwork, while adConfig
 * supplies the ad unit, placement and format.
 */
class AdmobPaidEventListener(
    private val adConfig: AdConfig,
    private val source: String,
    private val vpn: Boolean = defaultVpn
    ) : OnPaidEventListener {

    companion object {
        /**
         * Used as vpn when no argument is given; changing it affects only listeners created
         * afterwards, since the default is read at construction.
         */
        var defaultVpn = false
    }

    private val vpsIp = AnalyticsHolder.adNetwork
    private val vpsName = AnalyticsHolder.adLocation
    /**
     * Reads the IS_BLOCK_SELF preference once; true stops the Firebase and backend reports but not
     * the Adjust one.
     */
    private val blockSelf = sp.getBoolean("IS_BLOCK_SELF", false)

    override fun onPaidEvent(adValue: AdValue) {
        AppLogger.log("AdmobPaidEventListener->isBlockSelf=${blockSelf} vpn=${vpn} currencyCode=${adValue.currencyCode} precisionType=${adValue.precisionType} valueMicros=${adValue.valueMicros} vpsIp=${vpsIp} vpsName=${vpsName} type=${adConfig.adFormat}")
        if (!blockSelf && vpn && vpsIp.isNotBlank() && vpsName.isNotBlank()) {
            sendPaidEvent(adValue, vpsIp, vpsName)
            // 数据发送到后端用户打点
            GlobalScope.launch {
                // GlobalScope.launch without a dispatcher runs on Dispatchers.Default, so neither
                // this wait nor the request blocks onPaidEvent.
                delay(3000L)
                val adValuesBean = AdValuesBean(
                    vpsIp,
                    adunit = adConfig.adId,
                    currencyCode = adValue.currencyCode,
                    rateType = adValue.precisionType,
                    valueMicros = adValue.valueMicros,
                    adcode = "admob",
                    adformat = adConfig.adFormat.orEmpty()
                )
                val api = getRetrofit().create(AdApi::class.java)
                // The top-level object describes the device; adId falls back to the getString
                // default when no ADVERTISING_ID is saved.
                val mJSONObject = JSONObject()
                mJSONObject.put("andId", andId)
                mJSONObject.put("useVpn", isUseVpn)
                mJSONObject.put("countryCode", countryCode)
                mJSONObject.put("language", language)
                mJSONObject.put("pkgName", pkgName)
                mJSONObject.put("simOperator", simOperator)
                mJSONObject.put("systemVer", sdkVersion)
                mJSONObject.put("simCountryIso", simCountryIso)
                mJSONObject.put("appVer", verCode)
                mJSONObject.put("adId", sp.getString("ADVERTISING_ID", ""))
                mJSONObject.put("time", System.currentTimeMillis())
                mJSONObject.put("firstInstall", firstInstall)
                // adList holds exactly one entry, the ad value of this event, copied field by
                // field from adValuesBean.
                val adList = JSONArray()
                val adItem = JSONObject()
                adItem.put("ip", adValuesBean.ip)
                adItem.put("adunit", adValuesBean.adunit)
                adItem.put("currencyCode", adValuesBean.currencyCode)
                adItem.put("rateType", adValuesBean.rateType)
                adItem.put("valueMicros", adValuesBean.valueMicros)
                adItem.put("adcode", adValuesBean.adcode)
                adItem.put("adformat", adValuesBean.adformat)
                adList.put(adItem)
                mJSONObject.put("adList", adList)
                // The assembled JSON is turned into an AdValuesResponse through GsonUtils, and
                // that object is what postAdValues receives.
                api.postAdValues(
                    GsonUtils.gson.fromJson<AdValuesResponse>(
                        mJSONObject.toString(),
                        GsonUtils.newParameterizedType(AdValuesResponse::class.java)
                    )
                )
            }
        }
        val country = adValue.currencyCode
        // Micros to currency units, for example 2500 micros become 2500 / 1,000,000 = 0.0025.
        val rate = adValue.valueMicros / 1_000_000.0
        val network = source
        val adUnit = adConfig.adId
        val placement = adConfig.adPlace
        // Runs for every paid event regardless of the checks above; setRevenue gets the converted
        // amount with the currency code held in country.
        val adjustEvent = AdjustAdRevenue(AdjustConfig.AD_REVENUE_ADMOB)
        adjustEvent.setRevenue(rate, country)
        adjustEvent.setAdRevenueNetwork(AdjustTracker.normalizeNetwork(network))
        adjustEvent.setAdRevenuePlacement(placement)
        adjustEvent.setAdRevenueUnit(adUnit)
        Adjust.trackAdRevenue(adjustEvent)
    }

    private fun sendPaidEvent(adValue: AdValue, vpsIP: String, vpsName: String) {
        val currencyCode = adValue.currencyCode
        val precisionType = adValue.precisionType
        val valueMicros = adValue.valueMicros
        AppLogger.log("sendPaidEvent-> currencyCode=$currencyCode precisionType=$precisionType valueMicros=$valueMicros vpsIp=$vpsIP vpsName=$vpsName")
        // Checks again so the Firebase event is skipped whenever either value is blank.
        if (vpsIP.isNotBlank() && vpsName.isNotBlank()) {
            val params = arrayOf(
                "currencyCode", currencyCode,
                "precisionType", precisionType.toString(),
                "valueMicros", valueMicros.toString(),
                "vpsIP", vpsIP,
                "vpsName", vpsName
            )
            val bundle = Bundle()
            // params hold key/value pairs in turn
            for (i in 1 until params.size step 2) {
                // With 10 entries, i takes 1, 3, 5, 7 and 9, so each call uses params[i - 1] as
                // key and params[i] as value, from (0,1) to (8,9).
                bundle.putString(params[i - 1], params[i])
            }
            // Nothing reaches Firebase when firebaseAnalytics is null, though the log line below
            // still runs.
            AnalyticsHolder.firebaseAnalytics?.logEvent("AdConnectShow", bundle)
            AppLogger.log("firebaseSend->event=AdConnectShow bundle=$bundle")
        }
    }
}
