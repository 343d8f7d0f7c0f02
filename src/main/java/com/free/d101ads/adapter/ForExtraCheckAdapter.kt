/*
 * Decides what happens on back press: either the callback runs directly, or an extra full-screen
 * ad is shown first. The check runs on Dispatchers.Default in the given lifecycle scope. The
 * callback and any ad display run on the main thread, and for interstitials the callback is handed
 * to an AdFullScreenCallback.
 */
package com.free.d101ads.adapter

import android.app.Activity
import androidx.lifecycle.LifecycleCoroutineScope
import callback.AdFullScreenCallback
import com.free.d101ads.AdManager
import com.free.d101base.expand.sp
import com.google.android.gms.ads.interstitial.InterstitialAd
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import logging.AppLogger

class ForExtraCheckAdapter(private val scope:LifecycleCoroutineScope, private val activity:Activity, private val callback:()->Unit) {

    /**
     * The Deferred completes when this block returns, not when a shown ad is dismissed.
     */
    fun backPressed(): Deferred<Unit> = scope.async(Dispatchers.Default) {
        // The preference defaults to true, so the ad path is skipped only when false has been
        // stored.
        if(!sp.getBoolean("EXTRA_SHOW_AD", true)){
            withContext(Dispatchers.Main.immediate) {
                callback.invoke()
            }
            return@async
        }

        val ad = AdManager.queryExtra()
        // With no extra ad available, the back action proceeds at once.
        if(ad == null){
            withContext(Dispatchers.Main.immediate) {
                callback.invoke()
            }
            return@async
        } else {
            withContext(Dispatchers.Main.immediate) {
                AppLogger.log("ForExtraCheckAdapter >>> showExtraFullAd() ---> location：${ad.adPlace}, type：${ad.adType}，id: ${ad.adId}, priority：${ad.adIndex}")
                // Only type "int" is displayed; any other type just runs the callback.
                if(ad.adType == "int") {
                    val interstitial = ad.adObject as InterstitialAd
                    interstitial.show(activity)
                    // This is set right after show, in the same main-thread block.
                    interstitial.fullScreenContentCallback = AdFullScreenCallback(ad) {
                        callback.invoke()
                    }
                } else {
                    callback.invoke()
                }
            }
        }
    }

}
