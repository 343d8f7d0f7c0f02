// Stand-in for the Adjust SDK's com.adjust.sdk.Adjust (v4 API): records in memory what the app
// tracks and sends nothing.
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Adjust {
    private static AdjustConfig config;
    private static final List<AdjustEvent> trackedEvents = Collections.synchronizedList(new ArrayList<AdjustEvent>());
    private static final List<AdjustAdRevenue> trackedAdRevenues = Collections.synchronizedList(new ArrayList<AdjustAdRevenue>());

    private Adjust() {
    }

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void trackEvent(AdjustEvent event) {
        trackedEvents.add(event);
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        trackedAdRevenues.add(adRevenue);
    }

    /**
     * Empty in this stub. In the real Adjust SDK, onResume and onPause tell the SDK about activity
     * state for session tracking.
     */
    public static void onResume() {
    }

    public static void onPause() {
    }

    /** Stand-in only: the config given to onCreate, or null. */
    public static AdjustConfig getConfig() {
        return config;
    }

    /** Stand-in only: the events tracked so far, oldest first. */
    public static List<AdjustEvent> getTrackedEvents() {
        return new ArrayList<>(trackedEvents);
    }

    /** Stand-in only: the ad revenues tracked so far, oldest first. */
    public static List<AdjustAdRevenue> getTrackedAdRevenues() {
        return new ArrayList<>(trackedAdRevenues);
    }
}
