package analytics.events;

import com.facebook.LoggingBehavior;

import sdk.AppIndexCallbacks;
import sdk.AppIndexResult;

import sdkcore.InternalLogger;

public final class AppIndexSentListener implements AppIndexCallbacks.Listener {
    public static final AppIndexSentListener INSTANCE = new AppIndexSentListener();

    /**
     * The result is not inspected; every sent index is logged the same way under the app events
     * behavior.
     */
    @Override
    public final void onIndexSent(AppIndexResult result) {
        InternalLogger.Companion.log(LoggingBehavior.APP_EVENTS, AppIndexLogTag.getTag(), "App index sent to FB!");
    }
}
