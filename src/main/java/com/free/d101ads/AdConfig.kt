package com.free.d101ads

import android.app.Activity
import android.view.ViewGroup
import app.ads.BannerAdLoader
import com.free.d101ads.adapter.NavViewAdapter

/**
 * One ad of a place: the config entry (type int/open/nav/ban, unit id, weight, close size, place)
 * and, once loaded, the ad object.
 */
class AdConfig(
    var adType: String = "",
    var adId: String = "",
    var adIndex: Int = 0,
    var adClose: Int = 30,
    var adPlace: String = ""
) {
    // InterstitialAd, AppOpenAd or NativeAd; a banner has none until it is shown
    var adObject: Any? = null
    // A banner slot carries the banner's own config here
    var extra: Any? = null
    // 入池时间，0 表示未加载
    var loadTime = 0L

    val adFormat: String?
        get() = when (adType) {
            "int" -> "interstitial"
            "open" -> "app_open"
            "nav" -> "native"
            "ban" -> "banner"
            else -> adType
        }

    /**
     * A loaded ad stays usable for an hour; after that the place loads a new one.
     */
    fun isValid(): Boolean = loadTime > 0L && System.currentTimeMillis() - loadTime < VALID_TIME

    /**
     * A copy of this entry holding the loaded ad object.
     */
    fun loaded(adObject: Any?): AdConfig = AdConfig(adType, adId, adIndex, adClose, adPlace).also {
        it.adObject = adObject
        it.loadTime = System.currentTimeMillis()
    }

    /**
     * Shows a small ad in the container: a native ad in the small layout, or a banner.
     */
    fun show(container: ViewGroup) {
        when (adType) {
            "nav" -> NavViewAdapter.Builder.create().apply {
                style = 99
                mediaSize = 501
            }.bind(this, container)

            "ban" -> (extra as? AdConfig)?.let {
                container.removeAllViews()
                container.addView(BannerAdLoader.createBannerAd(container.context as Activity, it))
            }
        }
    }

    override fun toString(): String =
        "AdConfig(place=$adPlace, type=$adType, id=$adId, index=$adIndex, close=$adClose, loaded=${adObject != null})"

    companion object {
        const val VALID_TIME = 60 * 60 * 1000L
    }
}
