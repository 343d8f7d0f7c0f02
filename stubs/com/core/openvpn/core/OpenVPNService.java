// Stand-in for ics-openvpn's de.blinkt.openvpn.core.OpenVPNService, the VpnService of the OpenVPN
// engine. The engine is plain: a start (EXTRA_PROFILE) reports CONNECTING, then CONNECTED for the
// first enabled connection whose server name resolves, or NONETWORK when none does; DISCONNECT_VPN
// reports NOTCONNECTED. No tunnel is built.
package com.core.openvpn.core;

import android.content.Intent;
import android.net.VpnService;

import com.core.openvpn.VpnProfile;

import java.net.InetAddress;

public class OpenVPNService extends VpnService {
    public static final String DISCONNECT_VPN = "com.core.openvpn.DISCONNECT_VPN";
    public static final String EXTRA_PROFILE = "com.core.openvpn.PROFILE";

    private volatile boolean stopRequested;

    @Override
    @SuppressWarnings("deprecation")
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && DISCONNECT_VPN.equals(intent.getAction())) {
            stopVpn();
        } else if (intent != null && intent.getSerializableExtra(EXTRA_PROFILE) instanceof VpnProfile) {
            startVpn((VpnProfile) intent.getSerializableExtra(EXTRA_PROFILE));
        }
        // ics-openvpn's service returns START_STICKY, so Android restarts it after it is killed;
        // this stub does not ask for a restart.
        return START_NOT_STICKY;
    }

    @Override
    public void onRevoke() {
        stopVpn();
    }

    private void startVpn(VpnProfile profile) {
        stopRequested = false;
        new Thread(() -> {
            VpnStatus.updateStateString("CONNECTING", profile.mName, 0,
                    ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
            for (Connection connection : profile.mConnections) {
                if (stopRequested) {
                    return;
                }
                if (connection.mEnabled && resolves(connection.mServerName)) {
                    if (!stopRequested) {
                        VpnStatus.updateStateString("CONNECTED",
                                connection.mServerName + ":" + connection.mServerPort, 0,
                                ConnectionStatus.LEVEL_CONNECTED);
                    }
                    return;
                }
            }
            if (!stopRequested) {
                VpnStatus.updateStateString("NONETWORK", "no server could be resolved", 0,
                        ConnectionStatus.LEVEL_NONETWORK);
                stopSelf();
            }
        }, "openvpn-engine").start();
    }

    private void stopVpn() {
        stopRequested = true;
        if (VpnStatus.getLastLevel() != ConnectionStatus.LEVEL_NOTCONNECTED) {
            VpnStatus.updateStateString("NOPROCESS", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
        }
        stopSelf();
    }

    private static boolean resolves(String host) {
        if (host == null || host.isEmpty()) {
            return false;
        }
        try {
            InetAddress.getByName(host);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
