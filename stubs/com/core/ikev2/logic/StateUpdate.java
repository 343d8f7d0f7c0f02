// Stand-in for the change strongSwan's VpnStateService hands to its listeners (a Callable that
// sets the state or the error state and answers whether it changed).
package com.core.ikev2.logic;

import java.util.concurrent.Callable;

public class StateUpdate implements Callable<Boolean> {
    private final VpnStateService service;
    private final VpnStateService.State state;
    private final VpnStateService.ErrorState errorState;

    public StateUpdate(VpnStateService service, VpnStateService.ErrorState errorState) {
        this.service = service;
        this.state = null;
        this.errorState = errorState;
    }

    public StateUpdate(VpnStateService service, VpnStateService.State state) {
        this.service = service;
        this.state = state;
        this.errorState = null;
    }

    @Override
    public Boolean call() {
        return state != null ? service.setState(state) : service.setErrorState(errorState);
    }
}
