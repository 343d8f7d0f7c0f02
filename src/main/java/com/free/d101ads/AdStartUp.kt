/*
 * An androidx.startup initializer that starts the Mobile Ads SDK with a shared listener and adds
 * one network adapter to the global AdRegistry.
 */
package com.free.d101ads

import android.content.Context
import android.util.Log
import androidx.startup.Initializer
import ads.AdInitializer
import ads.AdNetworkAdapter
import com.google.android.gms.ads.MobileAds
import registry.AdRegistry

class AdStartUp : Initializer<Unit> {
    override fun create(context: Context) {
        Log.d("AdSdk", "start")
        MobileAds.initialize(context, AdInitializer.listener)
        AdRegistry.adapters.add(AdNetworkAdapter())
        Log.d("AdSdk", "end")
    }

    /**
     * With no declared dependencies, no other initializer is forced to run first.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
