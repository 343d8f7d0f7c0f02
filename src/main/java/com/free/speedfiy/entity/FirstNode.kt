/*
 * A list node that can expand, grouping child nodes under a country string, with a mutable
 * selection flag.
 */
package com.free.speedfiy.entity

import androidx.annotation.Keep

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

@Keep
data class FirstNode(
    var isSelect: Boolean,
    var second: MutableList<BaseNode>,
    var country: String,
) : BaseExpandNode() {
    /**
     * Returns the current second list itself, so changes made to that list show up as this node's
     * children.
     */
    override val childNode: MutableList<BaseNode> get() {
        return second
    }
}
