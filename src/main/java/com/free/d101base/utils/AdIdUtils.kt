/*
 * Reads the advertising ID from the Google Play services identifier service over a raw Binder
 * transaction and stores it in shared preferences under ADVERTISING_ID, where configParams later
 * reads it. getGoogleAdId binds the service, takes the IBinder from the ServiceConnector, sends
 * one transaction, reads the string reply and then unbinds.
 */
package com.free.d101base.utils

import android.content.Intent
import android.os.IBinder
import android.os.Looper
import android.os.Parcel
import com.free.d101base.expand.app
import com.free.d101base.expand.sp
import kotlinx.coroutines.coroutineScope
import app.tracking.ServiceConnector

object AdIdUtils {

    /**
     * On the main thread this returns the warning string; otherwise it returns the Boolean from
     * commit, not the ID itself.
     */
    suspend fun getGoogleAdId(): Any = coroutineScope {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            return@coroutineScope "Cannot call in the main thread, You must call in the other thread"
        }
        val serviceConnection = ServiceConnector()
        val intent = Intent("com.google.android.gms.ads.identifier.service.START")
        intent.setPackage("com.google.android.gms")
        // When resolveService finds no service, bindService is not called and adId becomes an
        // empty string.
        val binding = app.packageManager.resolveService(intent, 0) != null && app.bindService(
            intent,
            serviceConnection,
            1 // Context.BIND_AUTO_CREATE
        )
        val adId = if (binding) {
            try {
                check(!serviceConnection.connected) { "Check failed." }
                serviceConnection.connected = true
                val binder: IBinder =
                    serviceConnection.binderQueue.take()
                val data = Parcel.obtain()
                val reply = Parcel.obtain()
                try {
                    data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService")
                    binder.transact(1, data, reply, 0)
                    // Throws here if the reply carries an exception from the service, which skips
                    // readString; both finally blocks still run.
                    reply.readException()
                    reply.readString()
                } finally {
                    reply.recycle()
                    data.recycle()
                }
            } finally {
                app.unbindService(serviceConnection)
            }
        } else {
            ""
        }
        // commit writes synchronously. A null from readString removes the key instead of storing a
        // value.
        sp.edit().putString("ADVERTISING_ID", adId).commit()
    }
}
