/*
 * A list node that wraps one BaseServer, with selection state and an Int parentPos.
 */
package com.free.speedfiy.entity

import androidx.annotation.Keep

import com.free.d101net.bean.BaseServer

import com.chad.library.adapter.base.entity.node.BaseNode

@Keep
data class SecondNode(
    var isSelect: Boolean,
    var baseServer: BaseServer,
    var parentPos: Int
) : BaseNode() {
    // Not part of equals, hashCode, toString or copy.
    var isFast: Boolean = false

    /**
     * Always returns null, so this node reports no children.
     */
    override val childNode: MutableList<BaseNode>? get() {
        return null
    }
}
