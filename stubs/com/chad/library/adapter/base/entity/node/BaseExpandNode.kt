// Stands in for BaseRecyclerViewAdapterHelper 3.x com.chad.library.adapter.base.entity.node.BaseExpandNode.
package com.chad.library.adapter.base.entity.node

abstract class BaseExpandNode : BaseNode() {
    /**
     * Only expanded nodes have their children shown; a new node starts expanded.
     */
    open var isExpanded: Boolean = true
}
