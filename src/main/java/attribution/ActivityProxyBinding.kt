/*
 * Holds one shared Adjust attribution listener, which only writes each attribution it receives to
 * the app log.
 */
package attribution

import com.adjust.sdk.OnAttributionChangedListener
import logging.AppLogger

/**
 * Receives the install attribution Adjust works out for this device.
 */
object ActivityProxyBinding {
    val attributionListener = OnAttributionChangedListener { attribution ->
        AppLogger.log("Adjust attribution ---> $attribution")
    }
}
