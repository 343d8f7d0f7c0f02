/*
 * Holds an ad placement's name, on/off flag and an optional, mutable ad list.
 */
package com.free.d101net.bean

import androidx.annotation.Keep

@Keep
data class AdCfg(val adInfo: MutableList<AdInfo>?, val adPlace: String, val adState: Boolean)
