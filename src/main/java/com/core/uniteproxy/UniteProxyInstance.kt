/*
 * Bound to one ComponentActivity. start first ensures the VPN permission, showing the system
 * consent screen through an activity-result launcher when needed and suspending until the answer
 * comes back through permissionResult. It then starts UniteProxyStatusService in the foreground
 * with the tasks. stop reaches the running service directly or, when none runs, reports idle
 * itself.
 */
package com.core.uniteproxy

import android.app.Activity
import android.content.Intent
import android.net.VpnService
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AppLogger
import v3.ConnectTask

/**
 * The screen's handle on the proxy core: start asks for the VPN permission when it is missing and
 * hands the tasks to UniteProxyStatusService; stop ends the session that service runs.
 */
class UniteProxyInstance(private val activity: ComponentActivity) {

    /**
     * This is replaced on every request, so only the latest start's waiter is completed.
     */
    private var permissionResult: CompletableDeferred<Boolean>? = null

    // Registered without a lifecycle, so the instance may be made at any time; unregistered when
    // the activity is destroyed.
    private val permissionLauncher: ActivityResultLauncher<Intent> =
        activity.activityResultRegistry.register(
            PERMISSION_KEY,
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            permissionResult?.complete(result.resultCode == Activity.RESULT_OK)
        }

    init {
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                // After unregister the launcher cannot be launched, so start must not be called
                // once the activity is destroyed.
                permissionLauncher.unregister()
            }
        })
    }

    /**
     * Nothing starts when the user refuses the VPN permission.
     */
    suspend fun start(tasks: MutableList<ConnectTask>) {
        // The request runs on Main, where launching an activity-result launcher belongs.
        val granted = withContext(Dispatchers.Main) { requestPermission() }
        if (!granted) {
            AppLogger.log("UniteProxyInstance >>> start --> VPN permission refused")
            return
        }
        // The ArrayList copy is what getSerializableExtra hands back to the service.
        val intent = Intent(activity, UniteProxyStatusService::class.java)
            .setAction(UniteProxyStatusService.ACTION_CONNECT)
            .putExtra(UniteProxyStatusService.EXTRA_TASKS, ArrayList(tasks))
        ContextCompat.startForegroundService(activity, intent)
    }

    suspend fun stop() {
        withContext(Dispatchers.Main) {
            val service = UniteProxyStatusService.instance
            if (service != null) {
                service.disconnect()
            } else {
                UniteProxyManager.notifyStatusSetChanged(99)
            }
        }
    }

    private suspend fun requestPermission(): Boolean {
        // prepare returns null when the app already holds the VPN permission, so no screen is
        // shown.
        val prepare = VpnService.prepare(activity) ?: return true
        val result = CompletableDeferred<Boolean>()
        permissionResult = result
        permissionLauncher.launch(prepare)
        return result.await()
    }

    private companion object {
        const val PERMISSION_KEY = "UniteProxyInstance.vpnPermission"
    }
}
