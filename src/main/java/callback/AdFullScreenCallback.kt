/*
 * Logs each stage of a full-screen ad with the config's place, type and id, and hands control back
 * to the caller through block.
 */
package callback

import com.free.d101ads.AdConfig
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import logging.AppLogger

/**
 * Runs block once the full-screen ad is closed, or when it fails to show, so the screen behind it
 * moves on either way.
 */
class AdFullScreenCallback(private val ad: AdConfig, private val block: () -> Unit) : FullScreenContentCallback() {

    override fun onAdShowedFullScreenContent() {
        AppLogger.log("AdFullScreenCallback >>> shown ---> location：${ad.adPlace}, type：${ad.adType}，id: ${ad.adId}")
    }

    override fun onAdDismissedFullScreenContent() {
        AppLogger.log("AdFullScreenCallback >>> dismissed ---> location：${ad.adPlace}, id: ${ad.adId}")
        // block runs on dismiss and on show failure, never on onAdShowedFullScreenContent. The
        // caller therefore resumes only once the ad is gone or never appeared.
        block()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        AppLogger.log("AdFullScreenCallback >>> failed to show ---> location：${ad.adPlace}, id: ${ad.adId}, $adError")
        block()
    }
}
