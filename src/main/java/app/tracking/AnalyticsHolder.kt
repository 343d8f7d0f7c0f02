package app.tracking

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Process-wide mutable state with no synchronization. firebaseAnalytics stays null until assigned.
 */
object AnalyticsHolder {
    var firebaseAnalytics: FirebaseAnalytics? = null
    var adNetwork: String = ""
    var adLocation: String = ""

    /**
     * Logs an event without parameters; dropped while firebaseAnalytics is null.
     */
    fun bundleSend(event: String) {
        firebaseAnalytics?.logEvent(event, Bundle())
    }
}
