// Stands in for BaseRecyclerViewAdapterHelper 3.x com.chad.library.adapter.base.provider.BaseNodeProvider
// (with the members of its BaseItemProvider<BaseNode> base that the callers use): one row type of a
// BaseNodeAdapter.
package com.chad.library.adapter.base.provider

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.lang.ref.WeakReference

abstract class BaseNodeProvider {

    /**
     * Set from the parent of the first holder this provider creates.
     */
    lateinit var context: Context

    private var weakAdapter: WeakReference<BaseNodeAdapter>? = null
    private val clickViewIds = ArrayList<Int>()

    abstract val itemViewType: Int

    abstract val layoutId: Int

    abstract fun convert(helper: BaseViewHolder, item: BaseNode)

    open fun convert(helper: BaseViewHolder, item: BaseNode, payloads: List<Any>) {}

    internal fun setAdapter(adapter: BaseNodeAdapter) {
        weakAdapter = WeakReference(adapter)
    }

    open fun getAdapter(): BaseNodeAdapter? = weakAdapter?.get()

    open fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        BaseViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))

    /**
     * position is the data position: the header row is not counted.
     */
    open fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {}

    open fun onChildClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {}

    fun addChildClickViewIds(@IdRes vararg ids: Int) {
        ids.forEach { clickViewIds.add(it) }
    }

    fun getChildClickViewIds(): ArrayList<Int> = clickViewIds
}
