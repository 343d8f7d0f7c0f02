/*
 * Adapts an IKEv2 VPN service to the IkevProvider interface. It binds to VpnStateService, turns
 * profile items into VpnProfile entries, starts or stops the tunnel, and passes state and traffic
 * back to a UniteProxyStatusService. onCreate must run first, because binding uses that status
 * service as its context. If nothing is bound yet, connect and disconnect suspend until the binder
 * arrives. onStateChanged reduces each state change to an integer code, which also starts or stops
 * the TrafficMonitor whose reports come back through reportTraffic.
 */
package com.core.ikev2.provide

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import com.core.ikev2.data.VpnProfile
import com.core.ikev2.data.VpnType
import com.core.ikev2.logic.CharonVpnService
import com.core.ikev2.logic.PostStateRunnable
import com.core.ikev2.logic.StateUpdate
import com.core.ikev2.logic.VpnStateService
import com.core.uniteproxy.UniteProxyStatusService
import j3.ProfileManager
import k3.LocalCertificateKeyStoreProvider
import java.security.Security
import java.util.TreeSet
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.resume
import logging.AppLogger
import m3.Credentials
import m3.TrafficMonitor
import t3.ProxyStatus
import t3.ProxyType
import com.free.d101base.expand.globalScope
import v3.ProfileItem
import x3.IkevProvider

class Ikev2Impl: IkevProvider, VpnStateService.StateListener,
    TrafficMonitor.Listener {
    companion object {
        val IKEV2_TYPE = ProxyType.Key("ikev2")
    }
    private var statusService: UniteProxyStatusService? = null
    /**
     * Non-null exactly while bound. isBound reads it from both the binder callback and coroutine
     * callers, hence Volatile.
     */
    @Volatile private var vpnService: VpnStateService? = null
    /**
     * Last status code sent to statusService, so onStateChanged reports only changes. Null forces
     * the next state to be reported.
     */
    private var lastStatus : Int? = null
    inner class ServiceBindingConnection : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            vpnService = (service as VpnStateService.LocalBinder).service
            val vpnService = vpnService!!
            vpnService.listeners.add(this@Ikev2Impl)
            // Seeds lastStatus so a first callback that repeats the current state is not reported
            // again.
            lastStatus = getVpnStatusFromService(vpnService)
            // Wakes a connect or disconnect that is waiting for this binder.
            synchronized(this) {
                // this is the connection object itself, the same lock that connect and disconnect
                // take, and vpnService is already set. A waiter therefore either sees isBound as
                // true or has stored its continuation before this block runs, so no resume is
                // lost.
                connectJob?.let { if (it.isActive) it.resume(Unit) }
                disconnectJob?.let { if (it.isActive) it.resume(Unit) }
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            if (vpnService != null) {
                vpnService!!.listeners.remove(this@Ikev2Impl)
            }
            vpnService = null
        }
    }
    private val serviceConnection: ServiceBindingConnection by lazy {
       ServiceBindingConnection()
    }
    /**
     * Continuations parked by connect and disconnect while the binder is pending.
     * onServiceConnected resumes them, and disconnect and onDestroy cancel them.
     */
    private var connectJob: CancellableContinuation<Unit>? = null
    private var disconnectJob: CancellableContinuation<Unit>? = null

    // Installs the "LocalCertificateStore" key store that Ikev2CertHelper stores the CA in.
    override fun init(context: Context) {
        Security.addProvider(LocalCertificateKeyStoreProvider())
    }

    /**
     * Needs onCreate first. While statusService is null the bind does nothing, and this call stays
     * suspended until it is cancelled.
     */
    override suspend fun connect(servers: List<ProfileItem>) {
        if (isBound) {
            applyProfiles(servers)
        } else {
            bindIkev2Service()
            suspendCancellableCoroutine<Unit> {
                // waits until the service connection has delivered the binder
                synchronized(serviceConnection) { if (isBound) it.resume(Unit) else connectJob = it }
            }
            applyProfiles(servers)
        }
    }

    override suspend fun disconnect() {
        // A connect still waiting for the binder is cancelled, so it cannot start the tunnel after
        // this stop request.
        if (connectJob?.isCompleted == false) {
            connectJob?.cancel()
        }
        if (isBound) {
            vpnService?.let { service ->
                // reset the error state, then ask the charon service to shut down
                service.handler.post(PostStateRunnable(service, StateUpdate(service, VpnStateService.ErrorState.NO_ERROR)))
                val context: Context = service.applicationContext
                val intent = Intent(context, CharonVpnService::class.java)
                intent.action = "com.core.ikev2.CharonVpnService.DISCONNECT"
                context.startService(intent)
            }
        } else {
            bindIkev2Service()
            suspendCancellableCoroutine<Unit> {
                // waits until the service connection has delivered the binder
                synchronized(serviceConnection) { if (isBound) it.resume(Unit) else disconnectJob = it }
            }
            // Runs again now that isBound is true, so it takes the first branch and sends the stop
            // intent.
            disconnect()
        }
    }

    override suspend fun onCreate(honeService: UniteProxyStatusService) {
        AppLogger.log("Ikev2Impl >>> onCreate() --> thread = ${Thread.currentThread().name}")
        statusService = honeService
        // The contains check keeps repeated onCreate calls from registering this listener twice
        // and duplicating traffic reports.
        synchronized(trafficMonitor) {
            // listeners is nullable. When it is null, neither the check nor the add runs and
            // nothing is registered.
            if (trafficMonitor.listeners?.contains(this) == false) {
                trafficMonitor.listeners?.add(this)
            }
        }
        bindIkev2Service()
    }

    override fun reportTraffic(totalRx: Long, totalTx: Long, rxRate: Long, txRate: Long) {
        statusService?.updateTraffic(totalRx, totalTx, rxRate, txRate)
    }

    /**
     * Returns false while unbound. When bound, ProxyStatus.isActive decides whether the current
     * status code counts as active.
     */
    override fun isActive(): Boolean {
        return if (isBound) {
            ProxyStatus.isActive(getVpnStatusFromService(vpnService!!))
        } else {
            false
        }
    }

    /**
     * Cancelling first throws CancellationException into any connect or disconnect still waiting,
     * before the binding they wait for is released.
     */
    override suspend fun onDestroy() {
        if (connectJob?.isCompleted == false) {
            connectJob?.cancel()
        }
        if (disconnectJob?.isCompleted == false) {
            disconnectJob?.cancel()
        }
        connectJob = null
        disconnectJob = null
        vpnService?.listeners?.remove(this)
        synchronized(trafficMonitor) {
            trafficMonitor.listeners?.remove(this)
        }
        unBindIkev2Service()
        statusService = null
        lastStatus= null
    }

    override fun getType(): ProxyType {
        return IKEV2_TYPE
    }

    override fun onStateChanged() {
        val status = if (isBound) {
            getVpnStatusFromService(vpnService!!)
        } else {
            99
        }
        AppLogger.log("Ikev2Impl >>> stateChanged() --> status= $status")
        // Example: CONNECTING then CONNECTED gives 101 then 100. The 100 starts the traffic
        // monitor and is reported, while a repeated 100 is dropped here.
        if (lastStatus == null || status != lastStatus) {
            lastStatus = status
            when(status) {
                100 -> {
                    trafficMonitor.start()
                }
                102 -> {
                    trafficMonitor.stop()
                }
                // After an error, if statusService is not running, 103 is still reported below. A
                // second update of 99 follows about 10 ms later from the global scope.
                103 -> if (statusService?.isRunning == false) {
                    globalScope.launch(Dispatchers.Default) {
                        delay(10)
                        statusService?.updateStatus(99)
                    }.start()
                }
            }
            statusService?.updateStatus(status)
        }
    }

    /**
     * onCreate and onDestroy both synchronize on this monitor while changing its listeners.
     */
    private val trafficMonitor = TrafficMonitor()
    private val mutex = Mutex()

    private suspend fun bindIkev2Service() {
        // The mutex keeps concurrent callers from binding twice. Nothing is bound while
        // statusService is null, that is, before onCreate or after onDestroy.
        mutex.withLock {
            if (!isBound) {
                statusService?.let {
                    it.bindService(
                        Intent(it, VpnStateService::class.java),
                        serviceConnection,
                        Context.BIND_AUTO_CREATE)
                }
            }
        }
    }

    /**
     * Every profile gets the same username, password and PSK from Credentials. Only the server,
     * remote id, port and app rules come from each item, and indexes count up from 0 in list
     * order.
     */
    private fun applyProfiles(uniteProxies: List<ProfileItem>) {
        val profiles = mutableListOf<VpnProfile>()
        var index = 0
        val username = Credentials.username
        val password = Credentials.password
        val psk = Credentials.psk
        uniteProxies.forEach {
            AppLogger.log("$it")
            VpnProfile().apply {
                this.index = index++
                mode = 0
                type = VpnType.IKEV2_EAP
                this.username = username
                this.password = password
                this.secret = psk
                this.server = it.server
                this.remoteId = it.remoteId
                port = it.port.toInt()
                // Only the picked apps when there are any, otherwise every app but the black list.
                selectedAppsHandling = if (it.allowedApps.isNotEmpty()) VpnProfile.SelectedAppsHandling.SELECTED_APPS_ONLY
                else VpnProfile.SelectedAppsHandling.SELECTED_APPS_EXCLUDE
                // TreeSet keeps the package names sorted and drops duplicates. The exclude list is
                // used only when allowedApps is empty.
                selectedApps = TreeSet(if (it.allowedApps.isNotEmpty()) it.allowedApps else it.disallowedApps)
            }.also {
                profiles += it
            }
        }
        // The shared ProfileManager list is replaced rather than appended to. The cursor is nulled
        // during the swap and then set to a fresh iterator over the new profiles.
        ProfileManager.getInstance().run {
            this.profiles.clear()
            cursor = null
            this.profiles.addAll(profiles)
            cursor = profiles.iterator()
        }
        Bundle().run {
            this.putString("username", username)
            this.putString("password", password)
            // When the binder is gone, no VPN is started and the call returns without an error.
            vpnService?.let {
                VpnStateService.stopRequested = false
                it.startVpn(this, true)
            }
        }

    }

    /**
     * Any error state takes precedence over the connection state, so an error while CONNECTED
     * still yields 103. Otherwise CONNECTED maps to 100, CONNECTING to 101, DISCONNECTING to 102,
     * and DISABLED or any other state to 99.
     */
    private fun getVpnStatusFromService(vpnService: VpnStateService) : Int{
        AppLogger.log("${vpnService.errorState.name} -- ${vpnService.state.name}")
        return if (vpnService.errorState != VpnStateService.ErrorState.NO_ERROR) {
            103
        } else when (vpnService.state) {
            VpnStateService.State.CONNECTED -> 100
            VpnStateService.State.CONNECTING -> 101
            VpnStateService.State.DISABLED -> 99
            VpnStateService.State.DISCONNECTING -> 102
            else -> 99
        }
    }
    private val isBound : Boolean
        get() = vpnService != null

    /**
     * Holds the same mutex as bindIkev2Service, so a bind and an unbind cannot interleave.
     * vpnService is cleared here directly because an explicit unbindService does not trigger
     * onServiceDisconnected.
     */
    private suspend fun unBindIkev2Service() {
        mutex.withLock {
            if (isBound) {
                statusService?.unbindService(serviceConnection)
                vpnService = null
            }
        }
    }
}
