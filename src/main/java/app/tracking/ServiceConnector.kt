/*
 * Passes a bound service's binder to a waiting thread through a one-slot blocking queue that
 * onServiceConnected fills.
 */
package app.tracking

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import java.util.concurrent.LinkedBlockingQueue

class ServiceConnector : ServiceConnection {
    var connected = false

    // Holds at most one binder received from the connected service.
    val binderQueue: LinkedBlockingQueue<IBinder> = LinkedBlockingQueue(1)

    override fun onServiceConnected(componentName: ComponentName?, binder: IBinder) {
        try {
            // put blocks while the slot is still full, until a consumer takes the earlier binder.
            binderQueue.put(binder)
        } catch (e: InterruptedException) {
            // no-op
        }
    }

    override fun onServiceDisconnected(componentName: ComponentName?) {}
}
