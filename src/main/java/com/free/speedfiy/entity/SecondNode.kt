package com.free.speedfiy.entity

import androidx.annotation.Keep

import com.free.d101net.bean.BaseServer

import e3.b_2

@Keep
data class SecondNode(
    var isSelect: Boolean,
    var baseServer: BaseServer,
    var parentPos: Int
) : b_2() {
    // Not part of equals, hashCode, toString or copy.
    var isFast: Boolean = false

    /**
     * Always returns null, so this node never has children of its own.
     */
    override fun getChildNode(): MutableList<b_2>? {
        return null
    }
}
