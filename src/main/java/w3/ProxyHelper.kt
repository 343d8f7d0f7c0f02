package w3

import android.os.Handler
import android.os.Looper
import x3.ByteCountListener
import x3.VpnStateListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Holds the listeners of the proxy core; the notify extensions in com.core.uniteproxy.helper call
 * them on the main thread. Copy-on-write lists let a listener remove itself while being called.
 */
class ProxyHelper {

    val listeners: MutableList<ByteCountListener> = CopyOnWriteArrayList()

    val statusListeners: MutableList<VpnStateListener> = CopyOnWriteArrayList()

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    // Runs the block at once on the main thread, otherwise posts it there.
    fun doMainJob(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            mainHandler.post(block)
        }
    }
}
