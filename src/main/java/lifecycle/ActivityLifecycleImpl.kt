/*
 * Receives the platform's activity lifecycle callbacks and uses them two ways: it keeps activities
 * in creation order, and it passes create, start, stop and destroy on to ActivityTracker. Resume,
 * pause and state saving are ignored.
 */
package lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.free.speedfiy.ui.activity.StartActivity
import java.util.LinkedList

/**
 * Keeps the app's live activities, oldest first (the last one is on top), and feeds
 * ActivityTracker. The splash is left out: it reads the list to see what lies under it.
 */
object ActivityLifecycleImpl : Application.ActivityLifecycleCallbacks {

    val activities = LinkedList<Activity>()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // StartActivity stays out of the list yet still reaches ActivityTracker, so it counts
        // toward foreground and background like any other screen.
        if (activity !is StartActivity) activities.add(activity)
        ActivityTracker.onActivityCreated(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        ActivityTracker.onActivityStarted(activity)
    }

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        ActivityTracker.onActivityStopped(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        // Removing an activity that was never added, such as StartActivity, leaves the list
        // unchanged.
        activities.remove(activity)
        ActivityTracker.onActivityDestroyed(activity)
    }
}
