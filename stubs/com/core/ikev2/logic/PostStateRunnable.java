// Stand-in for the Runnable strongSwan's VpnStateService posts to its handler: applies a change
// and, when it changed something, calls every state listener.
package com.core.ikev2.logic;

import java.util.concurrent.Callable;

public class PostStateRunnable implements Runnable {
    private final VpnStateService service;
    private final Callable<Boolean> change;

    public PostStateRunnable(VpnStateService service, Callable<Boolean> change) {
        this.service = service;
        this.change = change;
    }

    @Override
    public void run() {
        try {
            if (change.call()) {
                for (VpnStateService.StateListener listener : service.getListeners()) {
                    listener.onStateChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
