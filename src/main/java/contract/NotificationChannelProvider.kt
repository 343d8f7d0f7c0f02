package contract

import android.app.NotificationChannel
import android.content.Context

interface NotificationChannelProvider {

    fun createChannel(context: Context): NotificationChannel

    fun getChannelId(context: Context): String
}
