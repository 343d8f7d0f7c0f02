/*
 * Fed by ActivityLifecycleImpl in the platform's callback order. startedCount is starts minus
 * stops, inBackground records that the count fell to zero, and newActivities tells a brand-new
 * activity from one coming back. Listeners hear only about the two transitions.
 */
package lifecycle

import android.app.Activity
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Counts started activities to tell when the app goes to the background and comes back. A
 * configuration change is neither, and an activity just created (a fresh launch) is not a return.
 */
object ActivityTracker {
    private val listeners = CopyOnWriteArrayList<ActivityCallback>()
    private var startedCount = 0
    private var inBackground = false
    // Created but not yet started
    private val newActivities = mutableSetOf<Activity>()

    fun addListener(listener: ActivityCallback) {
        listeners.addIfAbsent(listener)
    }

    fun onActivityCreated(activity: Activity) {
        newActivities.add(activity)
    }

    fun onActivityStarted(activity: Activity) {
        val isNew = newActivities.remove(activity)
        startedCount++
        if (startedCount == 1 && inBackground) {
            inBackground = false
            if (!isNew) listeners.forEach { it.onActivityForeground(activity) }
        }
    }

    fun onActivityStopped(activity: Activity) {
        // Clamped so that a stop with no matching start cannot push the count below zero.
        startedCount = (startedCount - 1).coerceAtLeast(0)
        // A configuration change starts the activity again at once; the app stays in front
        if (startedCount == 0 && !activity.isChangingConfigurations) {
            inBackground = true
            listeners.forEach { it.onBackEvent(activity) }
        }
    }

    fun onActivityDestroyed(activity: Activity) {
        // Drops an activity destroyed before it ever started, so the set does not keep holding it.
        newActivities.remove(activity)
    }
}
