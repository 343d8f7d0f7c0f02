package com.free.d101net.bean

import androidx.annotation.Keep

@Keep
data class SubsData(
    val subsInterval: Int,
    val subsPlan: Int
)
