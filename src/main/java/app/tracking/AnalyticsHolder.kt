package app.tracking

import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Process-wide mutable state with no synchronization. firebaseAnalytics stays null until assigned.
 */
object AnalyticsHolder {
    var firebaseAnalytics: FirebaseAnalytics? = null
    var adNetwork: String = ""
    var adLocation: String = ""
}
