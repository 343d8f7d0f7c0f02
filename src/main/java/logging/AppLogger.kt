/*
 * Every message goes to logcat at debug priority under the one fixed tag AppLogger.
 */
package logging

import android.util.Log

/**
 * The app's one logger.
 */
object AppLogger {
    private const val TAG = "AppLogger"

    @JvmStatic
    fun log(msg: String) {
        Log.d(TAG, msg)
    }
}
