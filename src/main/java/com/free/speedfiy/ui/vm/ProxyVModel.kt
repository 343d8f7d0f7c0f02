/*
 * Tracks the selection across two grouped node lists, free and pro, both held by D101ProxyManager.
 * freeIndex and proIndex, shared through the companion, hold the selected group position on each
 * side, with -1 meaning none. Each switch clears the previous pick, whether it was on the same
 * side or the other, before marking the new one. These methods never store the new group's index;
 * they only reset the other side's index to -1. Both run on the IO dispatcher and post whether the
 * new pick is the fastest to that side's LiveData.
 */
package com.free.speedfiy.ui.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.free.speedfiy.entity.FirstNode
import com.free.speedfiy.entity.SecondNode
import com.free.speedfiy.manager.D101ProxyManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.chad.library.adapter.base.entity.node.BaseNode

class ProxyVModel : ViewModel() {

    companion object{
        /**
         * Position of the selected FirstNode in freeProxyNodeList, or -1 when none is selected.
         */
        var freeIndex = -1
        var proIndex = -1
    }

    val freeFastLiveData = MutableLiveData<Boolean>()
    val proFastLiveData = MutableLiveData<Boolean>()

    /**
     * Selects the whole group at index plus its first child; firstNode.second must be non-empty
     * and start with a SecondNode, or the index or cast throws.
     */
    suspend fun switchFirstNodeFromList(
        isPro: Boolean,
        firstNode: FirstNode,
        index: Int
    ) {
        withContext(Dispatchers.IO) {
            val nodeList: MutableList<BaseNode> =
                if (!isPro) D101ProxyManager.freeProxyNodeList
                else D101ProxyManager.proProxyNodeList
            val indexS = if (!isPro) freeIndex else proIndex
            //把当前的组的节点复值给数组
            nodeList[index] = firstNode
            // An earlier pick on the same side is cleared here, even when it is this same group,
            // before the group and its first child are selected below.
            if (indexS != -1) {
                //获取上次选择的节点并且把它选中改为否
                val node = nodeList[indexS] as FirstNode
                node.isSelect = false
                //找到这个节点选中的子节点 取消它的选中
                val selectChild = node.second.find {
                    if (it is SecondNode) {
                        it.isSelect
                    } else {
                        false
                    }
                }
                if (selectChild is SecondNode) {
                    selectChild.isSelect = false
                }
                //之前选中的Node如果是展开的就收起
                if (indexS != index) {
                    // A group that is picked again keeps its expansion state; only a different,
                    // earlier-picked group is collapsed.
                    if (node.isExpanded) {
                        node.isExpanded = false
                    }
                }
            } else {
                //本侧没有选中过的节点时，取消另一侧节点的选中
                val node = if (isPro) {
                    //获取另一侧免费的节点并且取消掉节点状态
                    val inode = D101ProxyManager.freeProxyNodeList.getOrNull(freeIndex) as FirstNode?
                    inode?.isSelect = false
                    inode
                } else {
                    val inode = D101ProxyManager.proProxyNodeList.getOrNull(proIndex) as FirstNode?
                    inode?.isSelect = false
                    inode
                }
                //把上次选择过的子节点全部都变为非选
                node?.second?.forEach {
                    if (it is SecondNode) {
                        it.isSelect = false
                    }
                }
                //并且清除掉index
                if (isPro) {
                    // Only the other side's index needs resetting here, because this side's index
                    // is already -1.
                    freeIndex = -1
                } else {
                    proIndex = -1
                }
            }
            //把当前选中的节点保存下来
            firstNode.isSelect = true
            (firstNode.second[0] as SecondNode).isSelect = true
            //通知当前的组是否为最快的节点组
            if (!isPro) {
                // The group counts as fastest only when its index equals the manager's recorded
                // fastest group index for that side.
                freeFastLiveData.postValue(D101ProxyManager.fastFreeIndex == index)
            } else {
                proFastLiveData.postValue(D101ProxyManager.fastProIndex == index)
            }
        }

    }


    /**
     * Selects one child and its parent group, and returns that parent, found at
     * secondNode.parentPos; fastest here means the child's own isFast flag.
     */
    suspend fun switchSecondNodeFromList(isPro: Boolean, secondNode: SecondNode): FirstNode =
        withContext(Dispatchers.IO) {
            val nodeList: MutableList<BaseNode> =
                if (!isPro) D101ProxyManager.freeProxyNodeList
                else D101ProxyManager.proProxyNodeList
            //第一个Node index
            val firstIndex = if (isPro) proIndex else freeIndex
            //子节点所在的父节点位置
            val childIndex = secondNode.parentPos
            val childNode = nodeList[childIndex] as FirstNode
            // No earlier pick on this side, so the other side's group and all its children are
            // cleared before the parent and child are marked.
            if (firstIndex == -1) {
                val node = if (isPro) {
                    val inode = D101ProxyManager.freeProxyNodeList.getOrNull(freeIndex) as FirstNode?
                    inode?.isSelect = false
                    inode
                } else {
                    val inode = D101ProxyManager.proProxyNodeList.getOrNull(proIndex) as FirstNode?
                    inode?.isSelect = false
                    inode
                }
                node?.second?.forEach {
                    if (it is SecondNode) {
                        it.isSelect = false
                    }
                }
                if (isPro) {
                    freeIndex = -1
                } else {
                    proIndex = -1
                }
                //把Child的node给变为选中
                childNode.isSelect = true
                secondNode.isSelect = true
            } else {
                // The earlier pick is a different group on the same side: clear its flag, its
                // selected child and its expansion.
                if (firstIndex != childIndex) {
                    val inode = nodeList[firstIndex] as FirstNode
                    inode.isSelect = false
                    //找到这个节点选中的子节点 取消它的选中
                    val selectChild = inode.second.find {
                        if (it is SecondNode) {
                            it.isSelect
                        } else {
                            false
                        }
                    }
                    if (selectChild is SecondNode) {
                        selectChild.isSelect = false
                    }
                    if (inode.isExpanded) {
                        inode.isExpanded = false
                    }
                    //把Child的node给变为选中
                    childNode.isSelect = true
                    secondNode.isSelect = true
                } else {
                    // Same group: only the tapped child stays selected, matched by position, and
                    // every child must be a SecondNode or the cast throws. If secondNode is
                    // missing, indexOf gives -1 and every child is cleared.
                    val index = childNode.second.indexOf(secondNode)
                    childNode.second.forEachIndexed { i, baseNode ->
                        baseNode as SecondNode
                        baseNode.isSelect = i == index
                    }
                }

            }
            if (!isPro) {
                freeFastLiveData.postValue(secondNode.isFast)
            } else {
                proFastLiveData.postValue(secondNode.isFast)
            }

            childNode
        }


}
