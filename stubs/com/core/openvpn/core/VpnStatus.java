// Stand-in for ics-openvpn's de.blinkt.openvpn.core.VpnStatus: where the engine reports its state
// and byte counts and listeners hear them, on the reporting thread. The byte counts are the
// totals of the current connection (reset when a connection starts); diffs are against the last
// report, which the engine makes every 2 seconds.
package com.core.openvpn.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VpnStatus {
    private static final List<StateListener> stateListeners = new CopyOnWriteArrayList<>();
    private static final List<ByteCountListener> byteCountListeners = new CopyOnWriteArrayList<>();
    private static ConnectionStatus lastLevel = ConnectionStatus.LEVEL_NOTCONNECTED;
    private static long lastIn;
    private static long lastOut;

    public interface StateListener {
        void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level);
    }

    public interface ByteCountListener {
        void updateByteCount(long in, long out, long diffIn, long diffOut);
    }

    /**
     * A new listener hears nothing here until the next report; ics-openvpn's VpnStatus replays the
     * last state to it at once.
     */
    public static void addStateListener(StateListener listener) {
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public static void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    /**
     * No replay here either; ics-openvpn's VpnStatus hands a new listener the last byte counts at
     * once.
     */
    public static void addByteCountListener(ByteCountListener listener) {
        if (!byteCountListeners.contains(listener)) {
            byteCountListeners.add(listener);
        }
    }

    public static void removeByteCountListener(ByteCountListener listener) {
        byteCountListeners.remove(listener);
    }

    public static ConnectionStatus getLastLevel() {
        return lastLevel;
    }

    public static void updateStateString(String state, String msg, int resId, ConnectionStatus level) {
        synchronized (VpnStatus.class) {
            if (level == ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET) {
                lastIn = 0;
                lastOut = 0;
            }
            lastLevel = level;
        }
        for (StateListener listener : stateListeners) {
            listener.updateState(state, msg, resId, level);
        }
    }

    public static void updateByteCount(long in, long out) {
        long diffIn;
        long diffOut;
        synchronized (VpnStatus.class) {
            diffIn = in - lastIn;
            diffOut = out - lastOut;
            lastIn = in;
            lastOut = out;
        }
        for (ByteCountListener listener : byteCountListeners) {
            listener.updateByteCount(in, out, diffIn, diffOut);
        }
    }
}
