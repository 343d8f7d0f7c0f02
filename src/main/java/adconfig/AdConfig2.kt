/*
 * Holds one ad place's settings as mutable fields, defaulting to an empty place, ads switched off
 * and no ad list.
 */
package adconfig

import com.free.d101ads.AdConfig

/**
 * The config of one ad place: whether it shows ads and the ads it loads, in weight order.
 */
class AdConfig2 {
    var adPlace: String = ""
    var adState: Boolean = false
    var adList: List<AdConfig>? = null

    override fun toString(): String = "AdConfig2(adPlace=$adPlace, adState=$adState, adList=$adList)"
}
