/*
 * Supplies one shared completion listener that only logs which ad network adapters reported a
 * status when initialisation ends.
 */
package ads

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import logging.AppLogger

/**
 * Receives the end of the Mobile Ads initialisation started by AdStartUp.
 */
object AdInitializer {
    val listener = OnInitializationCompleteListener { status ->
        AppLogger.log("AdInitializer >>> onInitializationComplete() ---> adapters: ${status.adapterStatusMap.keys}")
    }
}
