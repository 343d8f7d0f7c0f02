/*
 * Carries an ad's paid value as a Long in micros, plus its currency code, rate type, ip, unit,
 * code and format.
 */
package com.free.d101net.bean

import androidx.annotation.Keep

@Keep
data class AdValuesBean(
    val ip: String,
    val adunit: String,
    val currencyCode: String,
    val rateType: Int,
    val valueMicros: Long,
    val adcode: String,
    val adformat: String
)
