package com.free.speedfiy.entity

import androidx.annotation.Keep

import e3.a_2
import e3.b_2

@Keep
data class FirstNode(
    var isSelect: Boolean,
    var second: MutableList<b_2>,
    var country: String,
) : a_2() {
    /**
     * Returns the live second list, so changes to it show up here.
     */
    override fun getChildNode(): MutableList<b_2> {
        return second
    }
}
