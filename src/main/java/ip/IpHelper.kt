package ip

import shared.AppLiveData

object IpHelper {
    /**
     * Where the IP info is read from; null until a request's answer has been delivered.
     */
    val ipResource = AppLiveData
}
