package w3

import android.content.Context
import android.content.SharedPreferences

/**
 * The per-app choices of the tunnel: KEY_ALLOWED_APP_LIST (apps the user picked, written by
 * FilterVModel) and KEY_BLACK_APP_LIST (apps kept out, written by D101FilterManager).
 */
class FilterHelper {

    fun getPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun allowedApps(context: Context): Set<String> =
        getPreferences(context).getStringSet(KEY_ALLOWED_APP_LIST, null)?.toSet() ?: emptySet()

    fun blackApps(context: Context): Set<String> =
        getPreferences(context).getStringSet(KEY_BLACK_APP_LIST, null)?.toSet() ?: emptySet()

    /**
     * The apps the tunnel takes when set up: the allowed ones less the black list; empty when
     * nothing was picked, meaning every app but the black-listed ones.
     */
    fun proxyApps(context: Context): Set<String> = allowedApps(context) - blackApps(context)

    companion object {
        const val PREFS_NAME = "unite_proxy_filter"
        const val KEY_ALLOWED_APP_LIST = "KEY_ALLOWED_APP_LIST"
        const val KEY_BLACK_APP_LIST = "KEY_BLACK_APP_LIST"
    }
}
