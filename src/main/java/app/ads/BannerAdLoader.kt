/*
 * Builds a standard-size banner for the config's unit id, starts its load at once, and returns the
 * view for the caller to place. Results arrive through the listener. Success attaches a paid-event
 * listener carrying the config and the serving mediation adapter's class name; failure only logs.
 */
package app.ads

import android.app.Activity
import android.view.View
import com.free.d101ads.AdConfig
import com.free.d101ads.listener.AdmobPaidEventListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import logging.AppLogger

/**
 * Makes the banner of a "ban" slot where it is shown; the view fills itself once its ad loads.
 */
object BannerAdLoader {

    fun createBannerAd(activity: Activity, adConfig: AdConfig): View {
        val adView = AdView(activity)
        adView.setAdSize(AdSize.BANNER)
        adView.adUnitId = adConfig.adId
        adView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                AppLogger.log("BannerAdLoader >>> onAdLoaded() ---> location：${adConfig.adPlace}, id: ${adConfig.adId}")
                // The paid-event listener is attached only after a load, when responseInfo can
                // name the adapter; a missing name is passed as empty.
                adView.onPaidEventListener = AdmobPaidEventListener(
                    adConfig, adView.responseInfo?.mediationAdapterClassName.orEmpty()
                )
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                AppLogger.log("BannerAdLoader >>> onAdFailedToLoad() ---> id: ${adConfig.adId}, $adError")
            }
        }
        adView.loadAd(AdRequest.Builder().build())
        return adView
    }
}
