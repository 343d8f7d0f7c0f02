// Stand-in for the IKEv2 module's traffic monitor: while started it tells its
// listeners every 2 seconds the session totals and the rates of the last interval. Nothing moves
// through a tunnel here, so the counters hold only what was reported to them through
// countTraffic(rx, tx).
package m3;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TrafficMonitor {
    static final long INTERVAL_MS = 2000L;

    private static long rxBytes;
    private static long txBytes;

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long startRx;
    private long startTx;
    private long lastRx;
    private long lastTx;
    private boolean running;

    public interface Listener {
        void reportTraffic(long totalRx, long totalTx, long rxRate, long txRate);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long rx;
            long tx;
            synchronized (TrafficMonitor.class) {
                rx = rxBytes;
                tx = txBytes;
            }
            long rxRate = (rx - lastRx) * 1000L / INTERVAL_MS;
            long txRate = (tx - lastTx) * 1000L / INTERVAL_MS;
            lastRx = rx;
            lastTx = tx;
            for (Listener listener : listeners) {
                listener.reportTraffic(rx - startRx, tx - startTx, rxRate, txRate);
            }
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    /** Adds bytes received and sent through the tunnel. */
    public static void countTraffic(long rx, long tx) {
        synchronized (TrafficMonitor.class) {
            rxBytes += rx;
            txBytes += tx;
        }
    }

    public List<Listener> getListeners() {
        return listeners;
    }

    public void start() {
        handler.post(() -> {
            if (running) {
                return;
            }
            running = true;
            synchronized (TrafficMonitor.class) {
                startRx = rxBytes;
                startTx = txBytes;
            }
            lastRx = startRx;
            lastTx = startTx;
            handler.postDelayed(tick, INTERVAL_MS);
        });
    }

    public void stop() {
        handler.post(() -> {
            running = false;
            handler.removeCallbacks(tick);
        });
    }
}
