// Stands in for BaseRecyclerViewAdapterHelper 3.x com.chad.library.adapter.base.entity.node.BaseNode.
package com.chad.library.adapter.base.entity.node

abstract class BaseNode {
    /**
     * The node's children, or null when it has none; BaseNodeAdapter flattens them into its data.
     */
    abstract val childNode: MutableList<BaseNode>?
}
