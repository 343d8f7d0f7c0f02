/*
 * Listener for an InstallReferrerClient connection. When setup finishes, it reads the referrer
 * details once, logs them as an install_referrer analytics event with click and install times, and
 * ends the connection for every response code.
 */
package callback

import android.os.Bundle
import app.tracking.AnalyticsHolder
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.free.d101base.expand.sp
import logging.AppLogger

/**
 * Reads the Play Store install referrer once. INSTALL_REFERRER is stored when the referrer was
 * read or the store can't give one, so later starts skip the check; an unavailable service is
 * tried again on the next start.
 */
class InstallReferrerListener(private val referrerClient: InstallReferrerClient) : InstallReferrerStateListener {

    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        AppLogger.log("InstallReferrerListener >>> setup finished ---> responseCode: $responseCode")
        when (responseCode) {
            InstallReferrerClient.InstallReferrerResponse.OK -> {
                try {
                    // If reading or logging throws, the flag below is skipped, so the referrer is
                    // read again on the next start.
                    val details = referrerClient.installReferrer
                    AppLogger.log("InstallReferrerListener >>> referrer ---> ${details.installReferrer}")
                    // With firebaseAnalytics still null no event is sent, yet the flag is still
                    // stored and the referrer is not read again.
                    AnalyticsHolder.firebaseAnalytics?.logEvent("install_referrer", Bundle().apply {
                        putString("referrer", details.installReferrer)
                        putLong("click_time", details.referrerClickTimestampSeconds)
                        putLong("install_time", details.installBeginTimestampSeconds)
                    })
                    sp.edit().putBoolean("INSTALL_REFERRER", true).apply()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // This sits outside the try, so the connection ends whether or not the read
                // succeeded.
                referrerClient.endConnection()
            }

            InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                sp.edit().putBoolean("INSTALL_REFERRER", true).apply()
                referrerClient.endConnection()
            }

            else -> referrerClient.endConnection()
        }
    }

    override fun onInstallReferrerServiceDisconnected() {
        AppLogger.log("InstallReferrerListener >>> service disconnected")
    }
}
