package adconfig

import com.free.d101ads.AdConfig

/**
 * The config of one ad place: whether it shows ads and the ads it loads, in weight order.
 */
class AdConfig2 {
    var adPlace: String = ""
    var adState: Boolean = false
    var adList: List<AdConfig>? = null

    // The ad manager reads the place's state under this name
    val enabled: Boolean get() = adState

    override fun toString(): String = "AdConfig2(adPlace=$adPlace, adState=$adState, adList=$adList)"
}
