package model

import androidx.annotation.Keep

/**
 * One scanned network: isWps is true for any secured network (WPA, PSK or WPS), and signalIcon is
 * one of the ic_wifi1..ic_wifi4 mipmaps picked from the signal level.
 */
@Keep
data class WifiItem(
    val ssid: String,
    val isWps: Boolean,
    val signalIcon: Int
)
