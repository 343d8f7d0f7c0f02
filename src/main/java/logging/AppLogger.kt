package logging

import android.util.Log

/**
 * The app's one logger; log, d and debug are the names its callers use for the same debug line.
 */
object AppLogger {
    private const val TAG = "AppLogger"

    @JvmStatic
    fun log(msg: String) {
        Log.d(TAG, msg)
    }

    @JvmStatic
    fun d(msg: String) = log(msg)

    @JvmStatic
    fun debug(msg: String) = log(msg)
}

fun String.log() = AppLogger.log(this)
fun String.logI() = AppLogger.log(this)
fun xprintln(msg: String) = AppLogger.log(msg)
