package contract

import android.app.Notification
import android.content.Context

interface NotificationFactory {

    fun createNotification(context: Context, status: Int): Notification

    /**
     * bytesIn/bytesOut are the session totals, diffIn/diffOut the bytes of the last 2 seconds.
     */
    fun createNotification(
        context: Context,
        status: Int,
        bytesIn: Long,
        bytesOut: Long,
        diffIn: Long,
        diffOut: Long
    ): Notification
}
