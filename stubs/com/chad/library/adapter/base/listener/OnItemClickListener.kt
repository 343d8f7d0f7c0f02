// Stands in for BaseRecyclerViewAdapterHelper 3.x com.chad.library.adapter.base.listener.OnItemClickListener.
package com.chad.library.adapter.base.listener

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter

fun interface OnItemClickListener {
    /**
     * position is the data position: the header row is not counted.
     */
    fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
}
