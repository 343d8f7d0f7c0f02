// Stands in for BaseRecyclerViewAdapterHelper 3.x com.chad.library.adapter.base.BaseNodeAdapter (with
// the provider handling of its BaseProviderMultiAdapter base): a tree of BaseNodes shown as a flat
// list, where an expanded BaseExpandNode is followed by its children. Positions are data positions;
// notifications add the header row.
package com.chad.library.adapter.base

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Only one row type per provider is handled. There is no long-click routing and no footer nodes,
 * both of which the library's BaseNodeAdapter has.
 */
abstract class BaseNodeAdapter : BaseQuickAdapter<BaseNode, BaseViewHolder>(0, null) {

    private val providers = SparseArray<BaseNodeProvider>()

    /**
     * The row type of the node at position in data; a provider with that itemViewType draws it.
     */
    protected abstract fun getItemType(data: List<BaseNode>, position: Int): Int

    fun addNodeProvider(provider: BaseNodeProvider) {
        provider.setAdapter(this)
        providers.put(provider.itemViewType, provider)
    }

    override fun getDefItemViewType(position: Int): Int = getItemType(data, position)

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val provider = checkNotNull(providers.get(viewType)) { "ViewType: $viewType no such provider found" }
        provider.context = parent.context
        return provider.onCreateViewHolder(parent, viewType)
    }

    override fun convert(holder: BaseViewHolder, item: BaseNode) {
        providers.get(holder.itemViewType).convert(holder, item)
    }

    override fun convert(holder: BaseViewHolder, item: BaseNode, payloads: List<Any>) {
        providers.get(holder.itemViewType).convert(holder, item, payloads)
    }

    /**
     * Rows go to their provider's onClick and onChildClick unless the adapter's own listeners are set.
     */
    override fun bindViewClickListener(viewHolder: BaseViewHolder, viewType: Int) {
        super.bindViewClickListener(viewHolder, viewType)
        val provider = providers.get(viewType) ?: return
        // No long-click listener is set here. The library sends item long clicks to the provider's
        // onLongClick when the adapter has no long-click listener of its own.
        if (getOnItemClickListener() == null) {
            viewHolder.itemView.setOnClickListener { v ->
                val position = dataPosition(viewHolder) ?: return@setOnClickListener
                provider.onClick(viewHolder, v, data[position], position)
            }
        }
        if (getOnItemChildClickListener() == null) {
            for (id in provider.getChildClickViewIds()) {
                viewHolder.itemView.findViewById<View>(id)?.let { childView ->
                    if (!childView.isClickable) childView.isClickable = true
                    childView.setOnClickListener { v ->
                        val position = dataPosition(viewHolder) ?: return@setOnClickListener
                        provider.onChildClick(viewHolder, v, data[position], position)
                    }
                }
            }
        }
    }

    private fun dataPosition(holder: BaseViewHolder): Int? {
        val position = holder.adapterPosition
        return if (position == RecyclerView.NO_POSITION) null else position - headerLayoutCount
    }

    /**
     * The nodes are flattened first: expanded nodes bring their children along.
     */
    override fun setList(list: Collection<BaseNode>?) {
        super.setList(flatData(list ?: arrayListOf()))
    }

    /**
     * isExpanded, when given, is applied to every expand node on the way.
     */
    private fun flatData(list: Collection<BaseNode>, isExpanded: Boolean? = null): MutableList<BaseNode> {
        val newList = ArrayList<BaseNode>()
        // No footer node is added after an element here. The library's flatData appends the
        // footerNode of each NodeFooterImp element.
        for (element in list) {
            newList.add(element)
            if (element is BaseExpandNode) {
                if (isExpanded == true || element.isExpanded) {
                    val childNode = element.childNode
                    if (!childNode.isNullOrEmpty()) newList.addAll(flatData(childNode, isExpanded))
                }
                isExpanded?.let { element.isExpanded = it }
            } else {
                val childNode = element.childNode
                if (!childNode.isNullOrEmpty()) newList.addAll(flatData(childNode, isExpanded))
            }
        }
        return newList
    }

    /**
     * Hides the children of the expand node at position; returns how many rows were removed.
     */
    @JvmOverloads
    fun collapse(position: Int, animate: Boolean = true, notify: Boolean = true, parentPayload: Any? = null): Int {
        val node = data[position]
        if (node is BaseExpandNode && node.isExpanded) {
            val adapterPosition = position + headerLayoutCount
            node.isExpanded = false
            val childNode = node.childNode
            if (childNode.isNullOrEmpty()) {
                notifyItemChanged(adapterPosition, parentPayload)
                return 0
            }
            val items = flatData(childNode)
            data.subList(position + 1, position + 1 + items.size).clear()
            if (notify) {
                if (animate) {
                    notifyItemChanged(adapterPosition, parentPayload)
                    notifyItemRangeRemoved(adapterPosition + 1, items.size)
                } else {
                    notifyDataSetChanged()
                }
            }
            return items.size
        }
        return 0
    }

    /**
     * Shows the children of the expand node at position; returns how many rows were inserted.
     */
    @JvmOverloads
    fun expand(position: Int, animate: Boolean = true, notify: Boolean = true, parentPayload: Any? = null): Int {
        val node = data[position]
        if (node is BaseExpandNode && !node.isExpanded) {
            val adapterPosition = position + headerLayoutCount
            node.isExpanded = true
            val childNode = node.childNode
            if (childNode.isNullOrEmpty()) {
                notifyItemChanged(adapterPosition, parentPayload)
                return 0
            }
            val items = flatData(childNode)
            data.addAll(position + 1, items)
            if (notify) {
                if (animate) {
                    notifyItemChanged(adapterPosition, parentPayload)
                    notifyItemRangeInserted(adapterPosition + 1, items.size)
                } else {
                    notifyDataSetChanged()
                }
            }
            return items.size
        }
        return 0
    }

    @JvmOverloads
    fun expandOrCollapse(position: Int, animate: Boolean = true, notify: Boolean = true, parentPayload: Any? = null): Int {
        val node = data[position]
        if (node is BaseExpandNode) {
            return if (node.isExpanded) {
                collapse(position, animate, notify, parentPayload)
            } else {
                expand(position, animate, notify, parentPayload)
            }
        }
        return 0
    }
}
