package lifecycle

import android.app.Activity

/**
 * Foreground/background changes of the whole app, as ActivityTracker reports them.
 */
interface ActivityCallback {
    /**
     * The app went to the background; activity is the last one stopped.
     */
    fun onBackEvent(activity: Activity)

    /**
     * The app came back from the background; activity is the one that came back.
     */
    fun onActivityForeground(activity: Activity)
}
