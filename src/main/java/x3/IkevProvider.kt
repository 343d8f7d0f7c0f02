package x3

import com.core.uniteproxy.UniteProxyStatusService
import v3.ProfileItem

/**
 * A provider that UniteProxyStatusService runs: onCreate when the service is created, connect and
 * disconnect for each start and stop, onDestroy when the service goes. Status codes and traffic go
 * back through the service's updateStatus and updateTraffic.
 */
interface IkevProvider : ProxyProvider {

    suspend fun onCreate(honeService: UniteProxyStatusService)

    suspend fun connect(servers: List<ProfileItem>)

    suspend fun disconnect()

    fun isActive(): Boolean

    suspend fun onDestroy()
}
