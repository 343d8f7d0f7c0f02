/*
 * Sends Adjust events. The two ad-revenue methods build the same three callback parameters (the
 * caller's network, the ad location, and the source reduced to a short network name by
 * normalizeNetwork) and differ only in event token. trackEvent sends an event with no parameters
 * for any token.
 */
package app.tracking

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent

object AdjustTracker {

    fun trackAdRevenue(network: String?, source: String, adLocation: String) {
        val adNetwork = normalizeNetwork(source)

        val adjustEvent = AdjustEvent("a6ydwp").apply {
            addCallbackParameter("vpnadone", network)
            addCallbackParameter("vpnadlocal", adLocation)
            addCallbackParameter("vpnadrevenue", adNetwork)
        }

        Adjust.trackEvent(adjustEvent)
    }

    fun normalizeNetwork(network: String): String {
        // Checks run top to bottom and the first match wins, so "unity.vungle" gives "unity".
        // Matching is case-sensitive, so "AdColony" falls through and is returned unchanged, as is
        // any unmatched source.
        return when {
            network.contains("AdMobAdapter") -> "admob"
            network.contains("adcolony") -> "adcolony"
            network.contains("chartboost") -> "chartboost"
            network.contains("inmobi") -> "inmobi"
            network.contains("ironsource") -> "ironsource"
            network.contains("pangle") -> "pangle"
            network.contains("unity") -> "unity"
            network.contains("vungle") -> "vungle"
            network.contains(".mtg") -> "mintegral"
            else -> network
        }
    }

    fun trackAdRevenueAlternate(network: String?, source: String, adLocation: String) {
        val adNetwork = normalizeNetwork(source)

        val adjustEvent = AdjustEvent("89wyz7").apply {
            addCallbackParameter("vpnadone", network)
            addCallbackParameter("vpnadlocal", adLocation)
            addCallbackParameter("vpnadrevenue", adNetwork)
        }

        Adjust.trackEvent(adjustEvent)
    }

    fun trackEvent(token: String?) {
        val event = AdjustEvent(token)
        Adjust.trackEvent(event)
    }
}
