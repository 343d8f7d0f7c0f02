/*
 * Builds the proxy status notification. Its title, text and small icon all depend on whether
 * status is 100, and traffic figures appear only in that case. Icons and the alias come from
 * companion fields that every instance shares. The channel id and tap intent come from
 * UniteProxyManager.notifyHelper, whose default channel must already be set.
 */
package com.core.uniteproxy.obj

import android.app.Notification
import android.content.Context
import android.graphics.BitmapFactory
import androidx.core.app.NotificationCompat
import com.core.uniteproxy.UniteProxyManager
import com.q.proxy.com.R
import contract.NotificationFactory
import format.humanReadableByteCount

class D101NotificationFactory : NotificationFactory {
    override fun createNotification(context: Context, status: Int): Notification {
        // Passes zero for all four byte figures, so a status of 100 here would show zero traffic.
        return createNotification(context, status, 0, 0, 0, 0)
    }

    override fun createNotification(
        context: Context,
        status: Int,
        bytesIn: Long,
        bytesOut: Long,
        diffIn: Long,
        diffOut: Long
    ): Notification {
        val largeIcon = BitmapFactory.decodeResource(context.resources, largeIconResId)

        // The !! throws if no default channel provider has been set, so that must happen before
        // any notification is built.
        val channelId = UniteProxyManager.notifyHelper.defNotificationChannel!!.getChannelId(context)
        val mBuilder = NotificationCompat.Builder(context, channelId)

        // status codes: 100 connected, 101 connecting, 102 disconnecting, 103 connect failed
        val title = if(status == 100){
            // If aliasName is empty, the title is only the connected string; for any other status
            // it is the app label.
            if (aliasName.isNotEmpty()) "$aliasName ${context.getString(R.string.status_connected)}" else context.getString(
                R.string.status_connected
            )
        } else {
            context.applicationInfo.loadLabel(context.packageManager)
        }
        val content: String = if (status == 100) {
            // Arguments go in this order: total in, half of diffIn, total out, half of diffOut;
            // integer division makes a diffIn of 3001 show as 1500.
            context.getString(
                R.string.unite_statusline_bytecount,
                humanReadableByteCount(bytesIn, false, context),
                humanReadableByteCount(diffIn / 2, true, context),
                humanReadableByteCount(bytesOut, false, context),
                humanReadableByteCount(diffOut / 2, true, context)
            )
        } else {
            // Any status other than 101 to 103, such as 0, falls through to the not-connected
            // text.
            val message = when (status) {
                100 -> R.string.status_connected
                101 -> R.string.status_connecting
                102 -> R.string.status_disconnecting
                103 -> R.string.status_connect_fail
                else -> R.string.status_not_connected
            }
            context.getString(message)
        }

        if (status == 100) {
            mBuilder.setSmallIcon(connectedIconResId)
        } else {
            mBuilder.setSmallIcon(disconnectedIconResId)
        }

        mBuilder.setLargeIcon(largeIcon)
        mBuilder.setContentTitle(title)
        mBuilder.setContentText(content)
        // A one-element pattern holds only a zero start delay and has no vibration period.
        mBuilder.setVibrate(longArrayOf(0))
        mBuilder.setStyle(NotificationCompat.BigTextStyle())

        mBuilder.priority = NotificationCompat.PRIORITY_DEFAULT

        // When the helper returns null, the notification is built with no tap action.
        val intent = UniteProxyManager.notifyHelper.contentIntent(context)
        if (intent != null)
            mBuilder.setContentIntent(intent)

        return mBuilder.build()
    }

    /**
     * These values are read on every build, so changing them affects the next notification any
     * instance creates.
     */
    companion object {

        var largeIconResId: Int = 0
        var connectedIconResId: Int = 0
        var disconnectedIconResId: Int = 0
        var aliasName: String = ""
    }
}
