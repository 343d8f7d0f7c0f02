/*
 * Runs once per process at app startup through androidx.startup, guarded by
 * ProxyRegistry.initialized. It loads each ProxyProvider found by ServiceLoader, registers it in
 * ProxyRegistry under its type and initialises it with the application context. It then gives the
 * shared notify helper a default channel and factory and, on Android O and later, registers that
 * channel with the system.
 */
package com.core.uniteproxy

import android.app.NotificationChannel
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import androidx.startup.Initializer
import com.core.uniteproxy.obj.D101NotificationFactory
import com.core.uniteproxy.obj.DefaultNotificationChannel
import logging.AppLogger
import x3.ProxyProvider
import z3.ProxyRegistry
import java.util.ServiceLoader

class UniteProxyStartUp : Initializer<Unit> {
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

    override fun create(context: Context) {
        if (!ProxyRegistry.initialized) {
            val applicationContext = context.applicationContext

            // Register and initialise every ProxyProvider found by ServiceLoader
            val iterator = ServiceLoader.load(ProxyProvider::class.java).iterator()
            while (iterator.hasNext()) {
                val provider = iterator.next()
                AppLogger.log("init all VpnProvider, name is ${provider.type}")
                ProxyRegistry.providers[provider.type] = provider
                provider.init(applicationContext)
            }

            // 必须先init 再添加通知

            // notificationChannel
            UniteProxyManager.notifyHelper.apply {
                // Defaults are filled only when missing, so a channel or factory set before
                // startup is kept.
                if (defNotificationChannel == null) {
                    defNotificationChannel = DefaultNotificationChannel()
                }

                if (notificationFactory == null) {
                    notificationFactory = D101NotificationFactory()
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The non-null assertion relies on the block above having filled the channel when
                // it was missing.
                val notificationChannel: NotificationChannel =
                    UniteProxyManager.notifyHelper.defNotificationChannel!!
                        .createChannel(applicationContext)

                val notificationManager =
                    NotificationManagerCompat.from(applicationContext)
                notificationManager.createNotificationChannel(notificationChannel)
            }

            // The flag is set only after all steps, so if one throws, a later create call runs
            // everything again.
            ProxyRegistry.initialized = true
        }
    }
}
