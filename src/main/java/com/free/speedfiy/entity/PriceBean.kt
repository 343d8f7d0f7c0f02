/*
 * Holds one option to buy: SKU id, combo name, price kept as a String, and a mutable popular flag.
 */
package com.free.speedfiy.entity

import androidx.annotation.Keep

@Keep
data class PriceBean(
    val skuId: String,
    val comboName: String,
    val price: String,
    var popular: Boolean
)
