// Stand-in for strongSwan's org.strongswan.android.logic.VpnStateService: the bound service that
// holds the IKEv2 state and tells its listeners on the main thread. The engine is plain: startVpn
// takes the profiles from ProfileManager's cursor in turn and reports CONNECTING, then CONNECTED for
// the first whose server name resolves, or LOOKUP_FAILED when none does; stopVpn reports
// DISCONNECTING, then DISABLED. No tunnel is built.
package com.core.ikev2.logic;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.core.ikev2.data.VpnProfile;

import java.net.InetAddress;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import j3.ProfileManager;

public class VpnStateService extends Service {

    /** Set when a stop was asked for; a start clears it. The engine stops trying profiles then. */
    public static volatile boolean stopRequested;

    private final List<StateListener> listeners = new CopyOnWriteArrayList<>();
    private final IBinder binder = new LocalBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile State state = State.DISABLED;
    private volatile ErrorState errorState = ErrorState.NO_ERROR;

    public enum State {
        DISABLED, CONNECTING, CONNECTED, DISCONNECTING
    }

    public enum ErrorState {
        NO_ERROR, AUTH_FAILED, PEER_AUTH_FAILED, LOOKUP_FAILED, UNREACHABLE, GENERIC_ERROR
    }

    public interface StateListener {
        void onStateChanged();
    }

    public class LocalBinder extends Binder {
        public VpnStateService getService() {
            return VpnStateService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public List<StateListener> getListeners() {
        return listeners;
    }

    public Handler getHandler() {
        return handler;
    }

    public State getState() {
        return state;
    }

    public ErrorState getErrorState() {
        return errorState;
    }

    /**
     * Connects with the profiles of ProfileManager's cursor; fromScratch clears the error state
     * first. data carries the account (username, password).
     */
    public void startVpn(Bundle data, boolean fromScratch) {
        // data is never read here, while strongSwan's VpnStateService.connect hands its Bundle to
        // CharonVpnService, which loads the profile to connect from it.
        final Iterator<VpnProfile> cursor = ProfileManager.getInstance().getCursor();
        if (fromScratch) {
            post(new StateUpdate(this, ErrorState.NO_ERROR));
        }
        new Thread(() -> {
            while (!stopRequested && cursor != null && cursor.hasNext()) {
                VpnProfile next = cursor.next();
                post(new StateUpdate(this, State.CONNECTING));
                if (resolves(next.getServer())) {
                    if (!stopRequested) {
                        post(new StateUpdate(this, State.CONNECTED));
                    }
                    return;
                }
            }
            if (!stopRequested) {
                post(new StateUpdate(this, ErrorState.LOOKUP_FAILED));
                post(new StateUpdate(this, State.DISABLED));
            }
        }, "ikev2-engine").start();
    }

    /** Ends the connection: DISCONNECTING, then DISABLED. */
    public void stopVpn() {
        stopRequested = true;
        if (state != State.DISABLED) {
            post(new StateUpdate(this, State.DISCONNECTING));
            post(new StateUpdate(this, State.DISABLED));
        }
    }

    boolean setState(State newState) {
        if (state == newState) {
            return false;
        }
        state = newState;
        return true;
    }

    boolean setErrorState(ErrorState newError) {
        if (errorState == newError) {
            return false;
        }
        errorState = newError;
        return true;
    }

    private void post(StateUpdate update) {
        handler.post(new PostStateRunnable(this, update));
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
