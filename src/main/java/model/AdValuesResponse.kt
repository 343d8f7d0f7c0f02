package model

import androidx.annotation.Keep
import com.free.d101net.bean.AdValuesBean

/**
 * The ad value report body: the device fields every request carries, plus adList.
 */
@Keep
data class AdValuesResponse(
    val andId: String?,
    val useVpn: Boolean,
    val countryCode: String?,
    val language: String?,
    val pkgName: String?,
    val simOperator: String?,
    val systemVer: Int,
    val simCountryIso: String?,
    val appVer: Int,
    val adId: String?,
    val time: Long,
    val firstInstall: Long,
    val adList: List<AdValuesBean>?
)
