/*
 * Drives a two-level expandable list on BaseNodeAdapter. getItemType sends FirstNode rows to
 * FirstNodeProvider and every other node to SecondNodeProvider, and each provider binds its own
 * layout. A country row toggles its group in place, its select box goes to firstNodeClickListener,
 * and a server row goes to secondNodeClickListener. Selection lives in the nodes' isSelect flags:
 * the adapter only draws them, and a payload refresh redraws just that flag.
 */
package adapter

import android.view.View
import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.free.speedfiy.entity.FirstNode
import com.free.speedfiy.entity.SecondNode
import com.q.proxy.com.R
import formatting.NodeFormatUtil

/**
 * 服务器列表的适配器：国家节点(FirstNode)展开后是它的服务器(SecondNode)，头部是最快的服务器。
 * 点国家行展开或收起，点国家的选框选国家，点服务器行选服务器。
 */
class NodeClickCallbacks(
    private val secondNodeClickListener: SecondNodeClickListener,
    private val firstNodeClickListener: FirstNodeClickListener,
) : BaseNodeAdapter() {

    interface SecondNodeClickListener {
        fun onClick(secondNode: SecondNode)
    }

    interface FirstNodeClickListener {
        fun onChildClick(firstNode: FirstNode)
    }

    companion object {
        const val FIRST_NODE_TYPE = 1
        const val SECOND_NODE_TYPE = 2
    }

    init {
        // Providers are matched by itemViewType, which must equal the values getItemType returns.
        addNodeProvider(FirstNodeProvider())
        addNodeProvider(SecondNodeProvider())
    }

    /**
     * 头部里的最快服务器视图，还没加头部时为null
     */
    val headerView: View?
        get() = headerLayout?.getChildAt(0)

    override fun getItemType(data: List<BaseNode>, position: Int): Int =
        if (data[position] is FirstNode) FIRST_NODE_TYPE else SECOND_NODE_TYPE

    /**
     * 节点在列表中的位置，头部也算在内
     */
    fun positionOf(node: BaseNode): Int = getItemPosition(node) + headerLayoutCount

    inner class FirstNodeProvider : BaseNodeProvider() {
        override val itemViewType: Int = FIRST_NODE_TYPE
        override val layoutId: Int = R.layout.item_node_first

        init {
            // Registering nodeSelect sends taps on it to onChildClick instead of onClick.
            addChildClickViewIds(R.id.nodeSelect)
        }

        override fun convert(helper: BaseViewHolder, item: BaseNode) {
            val node = item as FirstNode
            // 国家名取自这一组的第一个服务器
            val server = (node.second[0] as SecondNode).baseServer
            helper.setImageBitmap(R.id.flag, NodeFormatUtil.getCountryFlag(context.assets, node.country))
            helper.setText(R.id.countryName, server.country_name)
            helper.getView<View>(R.id.nodeSelect).isSelected = node.isSelect
        }

        override fun convert(helper: BaseViewHolder, item: BaseNode, payloads: List<Any>) {
            // 带payload时只刷新选中状态
            helper.getView<View>(R.id.nodeSelect).isSelected = (item as FirstNode).isSelect
        }

        override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
            // When getAdapter returns null, the tap is ignored.
            getAdapter()?.expandOrCollapse(position)
        }

        override fun onChildClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
            firstNodeClickListener.onChildClick(data as FirstNode)
        }
    }

    inner class SecondNodeProvider : BaseNodeProvider() {
        override val itemViewType: Int = SECOND_NODE_TYPE
        override val layoutId: Int = R.layout.item_node_second

        override fun convert(helper: BaseViewHolder, item: BaseNode) {
            val node = item as SecondNode
            val server = node.baseServer
            helper.setText(R.id.aliasName, server.alisa_name)
            // Load and ping are truncated, not rounded: a load of 57.9 reads "57%" and a ping of
            // 120.6 reads "120ms".
            helper.setText(R.id.loadValue, "${server.load.toInt()}%")
            helper.setTextColor(R.id.loadValue, NodeFormatUtil.loadColor(context, server.load))
            helper.setText(R.id.pingValue, "${server.ping.toInt()}ms")
            helper.setTextColor(R.id.pingValue, NodeFormatUtil.pingColor(context, server.ping))
            helper.getView<View>(R.id.nodeSelect).isSelected = node.isSelect
        }

        override fun convert(helper: BaseViewHolder, item: BaseNode, payloads: List<Any>) {
            // This is the same payload shortcut as the country row: only the select state is
            // redrawn.
            helper.getView<View>(R.id.nodeSelect).isSelected = (item as SecondNode).isSelect
        }

        override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
            secondNodeClickListener.onClick(data as SecondNode)
        }
    }
}
