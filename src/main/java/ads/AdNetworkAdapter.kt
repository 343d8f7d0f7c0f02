/*
 * Turns each network's callback-style ad load into a suspending call. load switches to the main
 * thread, picks a loader by the config's type, and waits in suspendCancellableCoroutine until the
 * network reports an ad or an error. Every loader resumes with the ad or with null and never
 * throws. load therefore returns null on any failure, and the caller can move on to its next
 * config. Native loads also pass clicks to AdManager.
 */
package ads

import com.free.d101ads.AdConfig
import com.free.d101ads.AdManager
import com.free.d101base.expand.app
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import logging.AppLogger
import kotlin.coroutines.resume

/**
 * Loads AdMob ads by config type: "int" interstitial, "open" app open, "nav" native. A "ban" slot
 * loads nothing here: its banner view is made where it is shown, from the config it carries.
 */
class AdNetworkAdapter {

    /**
     * Gives a loaded copy of the config, or null when the load fails or the type is unknown.
     */
    suspend fun load(config: AdConfig): AdConfig? = withContext(Dispatchers.Main) {
        AppLogger.log("AdNetworkAdapter >>> load() ---> place: ${config.adPlace}, type: ${config.adType}, id: ${config.adId}")
        // The when is the block's value, so a loader's null makes load return null. For "ban",
        // load gives a config whose extra holds the original config.
        when (config.adType) {
            "int" -> loadInterstitial(config.adId)?.let { config.loaded(it) }
            "open" -> loadAppOpen(config.adId)?.let { config.loaded(it) }
            "nav" -> loadNative(config.adId)?.let { config.loaded(it) }
            "ban" -> config.loaded(null).also { it.extra = config }
            else -> null
        }
    }

    private suspend fun loadInterstitial(adId: String) = suspendCancellableCoroutine<InterstitialAd?> { cont ->
        InterstitialAd.load(app, adId, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                cont.resume(ad)
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                AppLogger.log("AdNetworkAdapter >>> interstitial $adId failed: $adError")
                // Resuming with null rather than an exception keeps a failed load from throwing
                // out of load.
                cont.resume(null)
            }
        })
    }

    private suspend fun loadAppOpen(adId: String) = suspendCancellableCoroutine<AppOpenAd?> { cont ->
        AppOpenAd.load(app, adId, AdRequest.Builder().build(), object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                cont.resume(ad)
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                AppLogger.log("AdNetworkAdapter >>> app open $adId failed: $adError")
                cont.resume(null)
            }
        })
    }

    /**
     * forNativeAd resumes on success and onAdFailedToLoad on failure. If the coroutine was
     * cancelled first, the continuation ignores the later resume.
     */
    private suspend fun loadNative(adId: String) = suspendCancellableCoroutine<NativeAd?> { cont ->
        AdLoader.Builder(app, adId)
            .forNativeAd { cont.resume(it) }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    AppLogger.log("AdNetworkAdapter >>> native $adId failed: $adError")
                    cont.resume(null)
                }

                // Native clicks count towards the daily click limit
                override fun onAdClicked() {
                    AdManager.noteNavClick()
                }
            })
            .withNativeAdOptions(NativeAdOptions.Builder().build())
            .build()
            .loadAd(AdRequest.Builder().build())
    }
}
