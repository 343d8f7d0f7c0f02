/*
 * Acts as the OpenVPN provider for UniteProxyStatusService. onCreate keeps the service and
 * subscribes to VpnStatus; connect fills the parsed profile and starts OpenVPNService; disconnect
 * sends that service its disconnect action. Engine callbacks return through updateState and
 * updateByteCount. States are mapped to status codes and deduplicated in report before reaching
 * updateStatus. onCreate must come first: until statusService is set, connect and disconnect
 * return at once.
 */
package com.core.openvpn.provide

import android.content.Intent
import com.core.openvpn.core.Connection
import com.core.openvpn.core.ConnectionStatus
import com.core.openvpn.core.OpenVPNService
import com.core.openvpn.core.VpnStatus
import com.core.uniteproxy.UniteProxyStatusService
import com.free.d101base.expand.globalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.AppLogger
import t3.ProxyStatus
import t3.ProxyType
import v3.ProfileItem
import x3.IkevProvider

/**
 * The OpenVPN counterpart of Ikev2Impl: connects with the profile OpenCertHelper parsed, its
 * servers replaced by the endpoints of the task, and passes the engine's levels and byte counts on
 * to the status service.
 */
class OpenVpnImpl : IkevProvider, VpnStatus.StateListener, VpnStatus.ByteCountListener {
    companion object {
        val OPENVPN_TYPE = ProxyType.Key("openvpn")
    }

    @Volatile private var statusService: UniteProxyStatusService? = null
    /**
     * The last code passed to the service, or null when nothing has been reported since the last
     * start.
     */
    @Volatile private var lastStatus: Int? = null

    override suspend fun onCreate(honeService: UniteProxyStatusService) {
        AppLogger.log("OpenVpnImpl >>> onCreate() --> thread = ${Thread.currentThread().name}")
        statusService = honeService
        VpnStatus.addStateListener(this)
        VpnStatus.addByteCountListener(this)
    }

    override suspend fun connect(servers: List<ProfileItem>) {
        val service = statusService ?: return
        // Every start reports its outcome, even one equal to the last.
        lastStatus = null
        val profile = OpenCertHelper.profile
        if (profile == null || servers.isEmpty()) {
            AppLogger.log("OpenVpnImpl >>> connect() --> no profile parsed or no server")
            report(103)
            return
        }
        // Every endpoint becomes one Connection, in task order, replacing whatever servers the
        // parsed profile held.
        profile.mConnections = servers.map {
            AppLogger.log("$it")
            Connection().apply {
                mServerName = it.server
                mServerPort = it.port
                mUseUdp = it.udp
                mConnectTimeout = it.timeout
            }
        }.toTypedArray()
        // Only the picked apps when there are any, otherwise every app but the black list.
        val first = servers.first()
        // With allowedApps ["a"], the profile lists only "a" as allowed. With no allowed apps, it
        // lists disallowedApps and flags them as excluded.
        profile.mAllowedAppsVpnAreDisallowed = first.allowedApps.isEmpty()
        profile.mAllowedAppsVpn = HashSet(if (first.allowedApps.isEmpty()) first.disallowedApps else first.allowedApps)
        // The profile travels inside the intent, so every change above must be made before this
        // call.
        service.startService(
            Intent(service, OpenVPNService::class.java).putExtra(OpenVPNService.EXTRA_PROFILE, profile)
        )
    }

    override suspend fun disconnect() {
        val service = statusService ?: return
        // isActive reads lastStatus, so the branch rests on the last code reported, with null
        // counted as 99.
        if (isActive()) {
            report(102)
            service.startService(Intent(service, OpenVPNService::class.java).setAction(OpenVPNService.DISCONNECT_VPN))
        } else {
            // Nothing is up: the tunnel is already down.
            report(99)
        }
    }

    override fun isActive(): Boolean = ProxyStatus.isActive(lastStatus ?: 99)

    override suspend fun onDestroy() {
        VpnStatus.removeStateListener(this)
        VpnStatus.removeByteCountListener(this)
        statusService = null
        lastStatus = null
    }

    override fun getType(): ProxyType {
        return OPENVPN_TYPE
    }

    override fun updateState(state: String?, logmessage: String?, localizedResId: Int, level: ConnectionStatus?) {
        AppLogger.log("OpenVpnImpl >>> updateState() --> $state $logmessage $level")
        val status = when (level) {
            ConnectionStatus.LEVEL_CONNECTED -> 100
            ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET -> 101
            ConnectionStatus.LEVEL_NONETWORK -> 103
            else -> 99
        }
        report(status)
    }

    // The engine counts every 2 seconds, so the diffs halved are the rates per second.
    override fun updateByteCount(`in`: Long, out: Long, diffIn: Long, diffOut: Long) {
        // A diffIn of 4096 gives a reported rate of 2048 bytes per second.
        statusService?.updateTraffic(`in`, out, diffIn / 2, diffOut / 2)
    }

    // Only changes are passed on; a failure while the status service is not running is followed
    // by 99, as Ikev2Impl does.
    private fun report(status: Int) {
        if (lastStatus == status) return
        lastStatus = status
        // A 103 while isRunning is false is followed 10 ms later by 99 on Default. A null service
        // compares as not false and skips this.
        if (status == 103 && statusService?.isRunning == false) {
            globalScope.launch(Dispatchers.Default) {
                delay(10)
                statusService?.updateStatus(99)
            }
        }
        statusService?.updateStatus(status)
    }
}
