package app.ui.listeners;

import androidx.lifecycle.Observer;

import com.free.d101net.bean.BaseServer;
import com.free.speedfiy.manager.D101ProxyManager;
import com.free.speedfiy.ui.vm.HomeVModel;

public final class ServerUpdateCallback implements Observer {
    /**
     * A single shared instance. The seen flag lives in D101ProxyManager, so it is shared across
     * every observer.
     */
    public static final ServerUpdateCallback instance = new ServerUpdateCallback();

    @Override
    public final void onChanged(Object value) {
        BaseServer server = (BaseServer) value;
        // The first value is only marked as seen, later ones are forwarded.
        if (D101ProxyManager.serverObserved) {
            HomeVModel.StateListener.getCurrentServer().postValue(server);
        } else {
            D101ProxyManager.serverObserved = true;
            // Until a server is current, the first one is shown too.
            if (HomeVModel.StateListener.getCurrentServer().getValue() == null) {
                HomeVModel.StateListener.getCurrentServer().postValue(server);
            }
        }
    }
}
