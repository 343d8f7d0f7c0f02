package com.free.d101ads

import adconfig.AdConfig2
import adplace.AdPlaceConfig
import com.free.d101ads.base.BaseAdManager
import com.free.d101ads.common.adScope
import com.free.d101ads.listener.AdmobPaidEventListener
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import kotlinx.coroutines.launch
import logging.AppLogger
import registry.AdRegistry
import java.util.Collections

/**
 * The app's ad manager: loads each place's ads into BaseAdManager's pools and hands them out.
 */
object AdManager : BaseAdManager() {

    // 正在加载的场景，同一场景同时只加载一次
    private val loadingPlaces: MutableSet<String> = Collections.synchronizedSet(HashSet())

    /**
     * Takes the config's ad places: the nav click limit, each place's state and ads, and the unit
     * ids every place may take from the pool. AD_EXTRA (the back-press ad) may take any
     * interstitial of the other places as well as its own ads.
     */
    @JvmName("initAdConfigs")
    suspend fun init(limit: Int, adConfigs: MutableMap<String, AdConfig2>) {
        val placeAdIds = adConfigs.mapValues { (_, place) -> place.adList.orEmpty().map { it.adId } }.toMutableMap()
        placeAdIds["AD_EXTRA"] = placeAdIds["AD_EXTRA"].orEmpty() + adConfigs.values
            .filter { it.adState }
            .flatMap { place -> place.adList.orEmpty().filter { it.adType == "int" }.map { it.adId } }
        AdPlaceConfig.placeAdIds = placeAdIds
        init(navThreshold = limit, ads = adConfigs)
        AppLogger.log("AdManager >>> init() ---> limit: $limit, places: ${adConfigs.keys}")
    }

    fun getAdCfg(): Map<String, AdConfig2>? = adConfigs

    /**
     * Loads, in the background, an ad for each place that is enabled and has no usable ad pooled.
     */
    fun load(vararg places: String) {
        places.forEach { place ->
            adScope.launch { loadPlace(place) }
        }
    }

    /**
     * Takes the place's ad from the pool (null when there is none) and loads the next one. The
     * caller shows it.
     */
    suspend fun show(place: String): AdConfig? {
        val ad = getAdFromPool(place)
        AppLogger.log("AdManager >>> show() ---> $place: $ad")
        ad?.let { attachPaidListener(it) }
        load(place)
        if (ad != null && ad.adPlace != place) load(ad.adPlace)
        return ad
    }

    /**
     * The back-press ad, or null.
     */
    suspend fun queryExtra(): AdConfig? = show("AD_EXTRA")

    private suspend fun loadPlace(place: String) {
        val placeConfig = adConfigs?.get(place) ?: return
        if (!placeConfig.adState || checkPlaceHaveAdInPool(place) != null) return
        if (!loadingPlaces.add(place)) return
        try {
            // 按权重从高到低依次尝试，第一个加载成功的入池
            placeConfig.adList.orEmpty().sortedByDescending { it.adIndex }.forEach { config ->
                // Native ads stop loading once the daily click limit is reached
                if (config.adType == "nav" && !navEnabled) return@forEach
                val ad = AdRegistry.adapters.firstNotNullOfOrNull { it.load(config) } ?: return@forEach
                addAdToPool(place, ad)
                return
            }
            AppLogger.log("AdManager >>> loadPlace() ---> no ad loaded for $place")
        } finally {
            loadingPlaces.remove(place)
        }
    }

    /**
     * Revenue of the ad handed out goes to Adjust and, while connected, to the server.
     */
    private fun attachPaidListener(ad: AdConfig) {
        when (val adObject = ad.adObject) {
            is InterstitialAd -> adObject.onPaidEventListener =
                AdmobPaidEventListener(ad, adObject.responseInfo?.mediationAdapterClassName.orEmpty())

            is AppOpenAd -> adObject.onPaidEventListener =
                AdmobPaidEventListener(ad, adObject.responseInfo?.mediationAdapterClassName.orEmpty())

            is NativeAd -> adObject.setOnPaidEventListener(
                AdmobPaidEventListener(ad, adObject.responseInfo?.mediationAdapterClassName.orEmpty())
            )
        }
    }
}
