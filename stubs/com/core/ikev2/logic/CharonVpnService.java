// Stand-in for strongSwan's org.strongswan.android.logic.CharonVpnService, the VpnService of the
// IKEv2 engine. Only its disconnect path is used here: the DISCONNECT action ends the connection
// held by VpnStateService (bound on creation), then the service stops.
package com.core.ikev2.logic;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.IBinder;

public class CharonVpnService extends VpnService {
    public static final String DISCONNECT_ACTION = "com.core.ikev2.CharonVpnService.DISCONNECT";

    private VpnStateService stateService;
    private boolean disconnectPending;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            stateService = ((VpnStateService.LocalBinder) service).getService();
            if (disconnectPending) {
                disconnect();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            stateService = null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        bindService(new Intent(this, VpnStateService.class), serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any other action is ignored, so this stub never connects; strongSwan's service starts
        // the connection from the profile the intent carries.
        if (intent != null && DISCONNECT_ACTION.equals(intent.getAction())) {
            disconnectPending = true;
            if (stateService != null) {
                disconnect();
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onRevoke() {
        if (stateService != null) {
            stateService.stopVpn();
        }
    }

    @Override
    public void onDestroy() {
        unbindService(serviceConnection);
        stateService = null;
        super.onDestroy();
    }

    private void disconnect() {
        disconnectPending = false;
        stateService.stopVpn();
        stopSelf();
    }
}
