/*
 * Copy-on-write list: iterating it while adapters are added sees a fixed snapshot and never throws
 * ConcurrentModificationException.
 */
package registry

import ads.AdNetworkAdapter
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The ad networks registered at start-up; the ad manager loads through them in order.
 */
object AdRegistry {
    val adapters: MutableList<AdNetworkAdapter> = CopyOnWriteArrayList()
}
