/*
 * Supplies the proxy status notification channel. Its id is built from the package name, and the
 * channel is created with low importance and no lights or vibration.
 */
package com.core.uniteproxy.obj

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import com.q.proxy.com.R
import contract.NotificationChannelProvider

class DefaultNotificationChannel : NotificationChannelProvider {
    override fun createChannel(context: Context): NotificationChannel {
        val channelId = getChannelId(context)

        val name =
            "${context.applicationInfo.loadLabel(context.packageManager)} Notification Status"
        val channel = NotificationChannel(
            channelId,
            name,
            NotificationManager.IMPORTANCE_LOW
        )
        channel.enableLights(false)
        channel.enableVibration(false)
        channel.description = context.getString(R.string.notification_channel_description)

        return channel
    }

    override fun getChannelId(context: Context): String {
        // For package x.y this gives x.y.PROXY_STATE_NOTIFICATION.CHANNEL, and createChannel uses
        // the same value.
        return context.packageName + ".PROXY_STATE_NOTIFICATION.CHANNEL"
    }
}
