/*
 * Ties an ad-pool poll to an Android lifecycle. On each resume it waits one second, then checks
 * once per second whether the pool holds an ad for the placement. It shows the first ad found,
 * sends an Adjust event chosen by the ad's type, and hands the result, or null, to the callback.
 * The resume and stop coroutines share adShown and adDeferred, and stop clears both so the next
 * resume starts a fresh poll.
 */
package com.free.d101ads.adapter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.free.d101ads.AdManager
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLogger
import com.free.d101ads.AdConfig

class ForSmallAdCheckAdapter constructor(
    private val lifecycle: Lifecycle,
    private val scope: LifecycleCoroutineScope,
    private val adPlacement: String,
    private val callback: suspend (adConfig: AdConfig?) -> Unit
) : LifecycleObserver {

    /**
     * Set true once an ad is shown, which makes any later poll return null at once; only stop
     * resets it.
     */
    @Volatile
    private var adShown: Boolean = false

    @Volatile
    private var adDeferred: Deferred<AdConfig?>? = null

    init {
        lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        AppLogger.log("ForAdCheckAdapter >>> destroy() ---> ")
        lifecycle.removeObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() {
        // launchWhenResumed suspends this block whenever the lifecycle drops below RESUMED.
        scope.launchWhenResumed {
            AppLogger.log("ForAdCheckAdapter >>> resume() ---> ")
            withContext(Dispatchers.Default) {
                // Polls the ad pool once per second until an ad is available or the check is stopped
                adDeferred = async(Dispatchers.Default) {
                    if (adShown) return@async null
                    delay(1000L)
                    while (true) {
                        AppLogger.log("ForAdCheckAdapter >>> checkSmallAdShow() ---> Loop check pool have small ad?")
                        val adManager = AdManager
                        if (adManager.hasAdInPool(adPlacement)) {
                            AppLogger.log("ForAdCheckAdapter >>> checkSmallAdShow() ---> There is a small ad")
                            adShown = true
                            return@async adManager.show(adPlacement)
                        }
                        if (adShown) {
                            return@async null
                        }
                        delay(1000L)
                    }
                    // Never reached: the loop only ends through its returns
                    null
                }
                // A null result skips event tracking, but the callback still receives null.
                adDeferred?.await()?.also { adConfig ->
                    if (adConfig.adType == "ban")
                        Adjust.trackEvent(AdjustEvent("rvif37"))
                    else if (adConfig.adType == "nav")
                        Adjust.trackEvent(AdjustEvent("mp3azg"))
                }.also {
                    callback(it)
                }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun stop() {
        scope.launch {
            AppLogger.log("ForAdCheckAdapter >>> stop() ---> ")
            withContext(Dispatchers.IO) {
                // Cancelling interrupts the poll's delay, so the awaiting resume block ends with a
                // CancellationException and never reaches the callback.
                adDeferred?.cancel()
                adShown = false
                adDeferred = null
            }
        }
    }
}
