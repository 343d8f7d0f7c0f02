// Stands in for BaseRecyclerViewAdapterHelper 3.x com.chad.library.adapter.base.listener.OnItemChildClickListener.
package com.chad.library.adapter.base.listener

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * Receives clicks on a child view inside a list item, with that item's position.
 */
fun interface OnItemChildClickListener {
    /**
     * position is the data position: the header row is not counted.
     */
    fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
}
