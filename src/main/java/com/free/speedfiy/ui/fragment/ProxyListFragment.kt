/*
 * Shows one tab of proxy countries and their servers, with a header row for the fastest server.
 * The "FLAG_POSITION" argument picks free or Pro data. Taps on a country, a server or the header
 * follow one path. They are refused while loadingState is false. Otherwise the shared CancelDialog
 * asks for confirmation when a connection is up or the ping is poor, and then dealWithFirstNode or
 * dealWithSecondNode runs. Those post ConnectedEvent, publish the server on
 * HomeVModel.currentServer, switch the selection through the view model, repaint the affected
 * rows, store the tab's index in ProxyVModel and leave the screen.
 */
package com.free.speedfiy.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import adapter.NodeClickCallbacks
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.free.d101net.bean.BaseServer
import com.free.speedfiy.entity.FirstNode
import com.free.speedfiy.entity.SecondNode
import com.free.speedfiy.manager.D101ProxyManager
import com.free.speedfiy.ui.activity.ProxyActivity
import com.free.speedfiy.ui.vm.HomeVModel
import com.free.speedfiy.ui.vm.ProxyVModel
import com.q.proxy.com.R
import base.BaseBindingFragment
import com.chad.library.adapter.base.entity.node.BaseNode
import org.greenrobot.eventbus.EventBus
import event.ConnectedEvent
import dialog.CancelDialog
import logging.AppLogger
import network.NetworkUtils
import formatting.NodeFormatUtil
import android.widget.LinearLayout
import android.widget.TextView
import app.tracking.SnackbarBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.binding.ProxyListFragmentBinding

/**
 * Acts as both click listeners for the NodeClickCallbacks adapter it creates, so country and
 * server taps come back to this fragment.
 */
class ProxyListFragment: BaseBindingFragment<ProxyListFragmentBinding>(), NodeClickCallbacks.SecondNodeClickListener, NodeClickCallbacks.FirstNodeClickListener{

    /**
     * Read on first use; the cast throws if the host activity is not a ProxyActivity, so this
     * fragment only works inside one.
     */
    private val viewModel by lazy {
        (requireActivity() as ProxyActivity).viewModel.value
    }
    /**
     * 0 selects the free lists and any other value the Pro lists; a missing argument bundle also
     * gives 0.
     */
    private val flagPosition by lazy {
        arguments?.getInt("FLAG_POSITION")?:0
    }
    /**
     * One dialog serves both the "already connected" and the "poor ping" prompts; each prompt
     * replaces the click listener on rightText, so only the latest prompt's action runs.
     */
    private val cancelDialog by lazy {
        CancelDialog(requireContext())
    }
    /**
     * Assigned in onViewCreated; the click handlers and initHeaderView all use it, so none of them
     * may run before the view exists.
     */
    private lateinit var nodeAdapter: NodeClickCallbacks

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        nodeAdapter = NodeClickCallbacks(this, this)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // 头部显示最快的服务器
        nodeAdapter.addHeaderView(layoutInflater.inflate(R.layout.layout_node_header, binding.recyclerView, false))
        binding.recyclerView.adapter = nodeAdapter
        // 第0页用免费的数据，其余页用Pro的数据；在onDestroy里移除
        val nodesLiveData = if(flagPosition == 0) D101ProxyManager.freeNodesLiveData else D101ProxyManager.proNodesLiveData
        val serverLiveData = if(flagPosition == 0) D101ProxyManager.freeServerLiveData else D101ProxyManager.proServerLiveData
        val fastLiveData = if(flagPosition == 0) viewModel.freeFastLiveData else viewModel.proFastLiveData
        // The observers use the fragment itself as owner rather than the view lifecycle, which is
        // why onDestroy removes them by hand.
        nodesLiveData.observe(this) { nodeAdapter.setList(it) }
        // Each new fastest-server value rebuilds the header, including a fresh click actor and
        // listener.
        serverLiveData.observe(this) { initHeaderView(it) }
        // 选中的节点是否为最快的节点
        fastLiveData.observe(this) { isFast ->
            nodeAdapter.headerView?.findViewById<AppCompatImageView>(R.id.headerNodeSelect)?.isSelected = isFast
        }
    }

    /**
     * A server-row tap. The connected check runs first, and the ping is checked only if that check
     * showed no dialog. The switch starts only if neither check showed a dialog. Confirming the
     * connected dialog switches directly and skips the ping check.
     */
    override fun onClick(secondNode: SecondNode) {
        AppLogger.log("isUpdating -> ${D101ProxyManager.loadingState.value}")
        if (D101ProxyManager.loadingState.value == false) {
            SnackbarBuilder(binding.rootView).apply {
                text = "The server is refreshing, please click again later"
                duration = 0
                actionText = "Update Servers"
                actionTextColor = -16777217
                actionClickListener = null
            }.show()
            return
        }
        // 先检查是否连接中，再检查国家网络
        if(checkNodeIsConnect(secondNode, null, false).not()){
            // 检查ping值是否在500-1000ms之间，只弹窗，不连接
            if(checkServerStatus(secondNode.baseServer.ping, secondNode, null, false).not()){
                // Launched in lifecycleScope, so the switch is cancelled if the fragment is
                // destroyed first.
                lifecycleScope.launch { dealWithSecondNode(secondNode) }
            }
        }
    }

    /**
     * A country tap, handled like a server tap but using the country's index and its first
     * server's ping.
     */
    override fun onChildClick(firstNode: FirstNode) {
        AppLogger.log("isUpdating -> ${D101ProxyManager.loadingState.value}")
        if (D101ProxyManager.loadingState.value == false) {
            SnackbarBuilder(binding.rootView).apply {
                text = "The server is refreshing, please click again later"
                duration = 0
                actionText = "Update Servers"
                actionTextColor = -16777217
                actionClickListener = null
            }.show()
            return
        }
        // Position of the tapped country in this tab's list, or -1 when it is absent;
        // dealWithFirstNode later stores this value as the tab's index.
        val currentIndex = if(flagPosition == 0) D101ProxyManager.freeProxyNodeList.indexOf(firstNode) else D101ProxyManager.proProxyNodeList.indexOf(firstNode)
        // 先检查是否连接中，再检查国家网络
        if(checkNodeIsConnect(firstNode, currentIndex, true).not()){
            // 检查ping值是否在500-1000ms之间，只弹窗，不连接
            val ping = (firstNode.second[0] as SecondNode).baseServer.ping
            // The ping comes from the first entry of second, so that list must be non-empty and
            // start with a SecondNode, or the cast throws.
            if(checkServerStatus(ping, firstNode, currentIndex, true).not()){
                lifecycleScope.launch { dealWithFirstNode(firstNode, currentIndex) }
            }
        }
    }

    /**
     * 点击国家
     */
    private suspend fun dealWithFirstNode(baseNode: FirstNode, indexOf: Int) {
        // Runs on the main thread, at once if already there. The async block inherits this
        // context, and await below returns only after the view-model switch has finished, so
        // adapter positions are read against the switched data.
        withContext(Dispatchers.Main.immediate){
            val lastIndex  = if(flagPosition == 0) ProxyVModel.freeIndex else ProxyVModel.proIndex
            AppLogger.log("dealWithFirstNode -> currentIndex: $indexOf, lastIndex: ${ProxyVModel.freeIndex}")
            // Same country tapped again while selected: the event and current server are still
            // published, but no switch happens and the rows and stored index stay unchanged.
            if(indexOf == lastIndex && baseNode.isSelect){
                // 点击同一国家，且选中状态不是false，不切换节点
                EventBus.getDefault().post(ConnectedEvent())
                HomeVModel.currentServer.postValue((baseNode.childNode[0] as SecondNode).baseServer)
            } else { //不是同一国家，或选中状态是false
                EventBus.getDefault().post(ConnectedEvent())
                HomeVModel.currentServer.postValue((baseNode.childNode[0] as SecondNode).baseServer)
                val dataJob = async {
                    val isProFlag = flagPosition != 0
                    viewModel.switchFirstNodeFromList(isProFlag, baseNode, indexOf)
                }
                dataJob.join()
                dataJob.await()

                val alreadySelectedFrom = nodeAdapter.positionOf(baseNode)
                val alreadySelectedTo = if(flagPosition == 0) ProxyVModel.freeIndex else ProxyVModel.proIndex
                // -1 means no country has been stored for this tab yet, so there is no earlier row
                // to repaint.
                if(alreadySelectedTo != -1){
                    val nodeTo = (if(flagPosition == 0) D101ProxyManager.freeProxyNodeList else D101ProxyManager.proProxyNodeList)[alreadySelectedTo]
                    val alreadySelectedTo_ = nodeAdapter.positionOf(nodeTo)
                    // The range starts at the higher row and runs through the lower country plus
                    // its server rows. Example: tapped country at position 9 with 3 servers,
                    // previous selection at 4 gives start 4, count 9 - 4 + 3 + 2 = 10.
                    if(alreadySelectedFrom > alreadySelectedTo_){
                        nodeAdapter.notifyItemRangeChanged(alreadySelectedTo_, alreadySelectedFrom-alreadySelectedTo_ + baseNode.second.size + 2, "UPDATE_NODE_SELECT_PAYLOAD")
                    }else{
                        nodeAdapter.notifyItemRangeChanged(alreadySelectedFrom, alreadySelectedTo_-alreadySelectedFrom + (nodeTo as FirstNode).second.size + 2, "UPDATE_NODE_SELECT_PAYLOAD")
                    }
                }else{
                    nodeAdapter.notifyItemRangeChanged(alreadySelectedFrom, baseNode.second.size + alreadySelectedFrom + 2, "UPDATE_NODE_SELECT_PAYLOAD")
                }
                // The index is saved only after repainting, so the block above still reads the
                // previous selection from ProxyVModel.
                if(flagPosition == 0){
                    ProxyVModel.freeIndex = indexOf
                }else{
                    ProxyVModel.proIndex = indexOf
                }
            }
            // Both branches end here: an Adjust event is tracked and the activity's back action
            // closes the list.
            Adjust.trackEvent(AdjustEvent("ADJUST_EVENT_TOKEN"))
            activity?.onBackPressed()
        }
    }

    /**
     * 点击国家网络
     */
    private suspend fun dealWithSecondNode(baseNode: SecondNode){
        // Same flow as dealWithFirstNode, but there is no shortcut for tapping the already
        // selected entry; it always switches.
        withContext(Dispatchers.Main.immediate) {
            EventBus.getDefault().post(ConnectedEvent())
            HomeVModel.currentServer.postValue(baseNode.baseServer)
            val dataJob = async{
                val isProFlag = flagPosition != 0
                viewModel.switchSecondNodeFromList(isProFlag, baseNode)
            }
            dataJob.join()
            // The switch returns the node whose rows are repainted. Its adapter position is
            // compared with the stored country's position to choose where the range starts.
            val node = dataJob.await()
            val alreadySelectedFrom = nodeAdapter.positionOf(node)
            val alreadySelectedTo = if(flagPosition == 0) ProxyVModel.freeIndex else ProxyVModel.proIndex
            if(alreadySelectedTo != -1){
                val nodeTo = (if(flagPosition == 0) D101ProxyManager.freeProxyNodeList else D101ProxyManager.proProxyNodeList)[alreadySelectedTo]
                val alreadySelectedTo_ = nodeAdapter.positionOf(nodeTo)
                if(alreadySelectedFrom == alreadySelectedTo_){
                    nodeAdapter.notifyItemRangeChanged(alreadySelectedFrom, node.second.size + alreadySelectedFrom + 2, "UPDATE_NODE_SELECT_PAYLOAD")
                }else{
                    if(alreadySelectedFrom > alreadySelectedTo_) {
                        nodeAdapter.notifyItemRangeChanged(
                            alreadySelectedTo_,
                            alreadySelectedFrom - alreadySelectedTo_ + node.second.size + 2,
                            "UPDATE_NODE_SELECT_PAYLOAD"
                        )
                    } else {
                        nodeAdapter.notifyItemRangeChanged(
                            alreadySelectedFrom,
                            alreadySelectedTo_ - alreadySelectedFrom + (nodeTo as FirstNode).second.size + 2,
                            "UPDATE_NODE_SELECT_PAYLOAD"
                        )
                    }
                }
            }else{
                nodeAdapter.notifyItemRangeChanged(alreadySelectedFrom, node.second.size + alreadySelectedFrom + 2, "UPDATE_NODE_SELECT_PAYLOAD")
            }
            // The server's parentPos, not a search of the list, becomes the stored country index
            // for this tab.
            if(flagPosition == 0){
                ProxyVModel.freeIndex = baseNode.parentPos
            }else{
                ProxyVModel.proIndex = baseNode.parentPos
            }
            Adjust.trackEvent(AdjustEvent("ADJUST_EVENT_TOKEN"))
            activity?.onBackPressed()
        }
    }

    /**
     * 如果之前连接过国家服务且处于连接状态中，先断开之前连接的再重新连接
     */
    fun checkNodeIsConnect(baseNode: BaseNode, indexOf: Int?, isFirstNode: Boolean): Boolean{
        // Returns true, after showing the dialog naming the connected country and the tapped one,
        // when NetworkUtils.isConnected() is true; false lets the caller continue. The dialog's
        // right button runs the switch for the tapped node. indexOf must be non-null when
        // isFirstNode is true.
        if(NetworkUtils.isConnected()) {
            // The connected country is in this tab's list, or in the other tab's when this tab's
            // stored index is -1 (it was picked there).
            val connectedInFree = if(flagPosition == 0) ProxyVModel.freeIndex != -1 else ProxyVModel.proIndex == -1
            // The chosen list is read at its own stored index, and the result is cast to FirstNode
            // below to name the connected country.
            val connectNode = if(connectedInFree) D101ProxyManager.freeProxyNodeList[ProxyVModel.freeIndex] else D101ProxyManager.proProxyNodeList[ProxyVModel.proIndex]
            // Dismissing first closes a dialog still open from an earlier tap before it is shown
            // again with new content.
            if(cancelDialog.isShowing) cancelDialog.dismiss()
            cancelDialog.show()
            if(isFirstNode) {
                cancelDialog.setContent(
                    (connectNode as FirstNode).country,
                    (baseNode as FirstNode).country,
                )
                cancelDialog.binding.rightText.setOnClickListener {
                    // The switch runs in lifecycleScope, while the dialog is dismissed at once
                    // without waiting for it.
                    lifecycleScope.launch {
                        dealWithFirstNode(baseNode, indexOf!!)
                    }
                    cancelDialog.dismiss()
                }
            }else{
                cancelDialog.setContent(
                    (connectNode as FirstNode).country,
                    (baseNode as SecondNode).baseServer.country,
                )
                cancelDialog.binding.rightText.setOnClickListener {
                    lifecycleScope.launch {
                        dealWithSecondNode(baseNode)
                    }
                    cancelDialog.dismiss()
                }

            }
            return true
        }
        return false
    }

    /**
     * 如果ping值在500-1000ms之间，弹窗提示，不连接
     * @param isFirstNode 是否是国家节点（点击国家列表和点击国家网络的逻辑不同）
     * @return 是否显示了警告（true表示已显示，false表示不需要显示）
     */
    fun checkServerStatus(ping: Float, baseNode: BaseNode, indexOf: Int?, isFirstNode: Boolean): Boolean{
        // Bounds are inclusive: a ping of 500 or 1000 shows the warning, while 499.9 or 1000.1
        // does not. Returning true stops the caller, and the OK button then runs the switch
        // anyway.
        if(ping in 500.0..1000.0) {
            if(cancelDialog.isShowing) cancelDialog.dismiss()
            cancelDialog.show()
            cancelDialog.binding.descText.text = cancelDialog.context.getString(R.string.poor_server_toast)
            cancelDialog.binding.rightText.text = cancelDialog.context.getString(R.string.ok)
            cancelDialog.binding.rightText.setOnClickListener {
                lifecycleScope.launch {
                    if(isFirstNode) {
                        dealWithFirstNode(baseNode as FirstNode, indexOf!!)
                    } else {
                        dealWithSecondNode(baseNode as SecondNode)
                    }
                }
                cancelDialog.dismiss()
            }
            return true
        }
        return false
    }

    /**
     * Fills the header from the given server: flag from assets, alisa_name, load as a percent and
     * ping in milliseconds, each colored by NodeFormatUtil. toInt truncates, so load 37.8 and ping
     * 120.6 show as "37%" and "120ms".
     */
    fun initHeaderView(server: BaseServer) {
        val headerView = nodeAdapter.headerView ?: return
        val flag = headerView.findViewById<AppCompatImageView>(R.id.flag)
        flag.setImageBitmap(NodeFormatUtil.getCountryFlag(headerView.context.assets, server.country))
        val aliasName = headerView.findViewById<TextView>(R.id.aliasName)
        aliasName.text = server.alisa_name
        val loadValue = headerView.findViewById<TextView>(R.id.loadValue)
        loadValue.text = "${server.load.toInt()}%"
        loadValue.setTextColor(NodeFormatUtil.loadColor(headerView.context, server.load))
        val pingValue = headerView.findViewById<TextView>(R.id.pingValue)
        pingValue.text = "${server.ping.toInt()}ms"
        pingValue.setTextColor(NodeFormatUtil.pingColor(headerView.context, server.ping))
        val headerSelect = headerView.findViewById<AppCompatImageView>(R.id.headerNodeSelect)
        // 串行处理头部点击，每次处理后延迟1秒，防止连续点击
        val channel = lifecycleScope.actor<LinearLayout>(Dispatchers.Main.immediate) {
            for (view in this.channel) {
                if(D101ProxyManager.loadingState.value==false){
                    SnackbarBuilder(binding.rootView).apply {
                        text = "The server is refreshing, please click again later"
                        duration = 0
                        actionText = "Update Servers"
                        actionTextColor = -16777217
                        actionClickListener = null
                    }.show()
                }else {
                    val fastIndex  = if(flagPosition == 0) D101ProxyManager.fastFreeIndex else D101ProxyManager.fastProIndex
                    val fastChildNode = if(flagPosition == 0) D101ProxyManager.freeProxyNodeList else D101ProxyManager.proProxyNodeList
                    // Takes the first server flagged isFast in the tab's fastest country, read at
                    // fastIndex; if none is flagged, the tap does nothing.
                    val fastNode = (fastChildNode[fastIndex] as FirstNode).second.find { it is SecondNode && it.isFast} as SecondNode?
                    if(fastNode != null) {
                        // A header tap checks only for an active connection; unlike row taps, it
                        // never shows the ping warning.
                        if(checkNodeIsConnect(fastNode, null, false).not()){
                            lifecycleScope.launch { dealWithSecondNode(fastNode) }
                        }
                    }
                }
                delay(1000)
            }
        }
        // Setting a listener replaces the previous one, so only the actor from the latest call
        // receives taps. Clicks on a view that is not a LinearLayout are ignored.
        headerView.setOnClickListener { v ->
            if(v is LinearLayout) {
                channel.trySend(v)
            }
        }
        val fastIndex  = if(flagPosition == 0) D101ProxyManager.fastFreeIndex else D101ProxyManager.fastProIndex
        AppLogger.log("initHeaderView -> fastIndex: $fastIndex")
        // The header mark is set only when the selected server in the fastest country is itself
        // the fast one. With fastIndex -1 it stays unselected, and if several servers are
        // selected, the last one decides.
        var isVisibility = false
        if(fastIndex != -1){
            val nodeList = if(flagPosition == 0) D101ProxyManager.freeProxyNodeList else D101ProxyManager.proProxyNodeList
            (nodeList[fastIndex] as FirstNode).second.forEach {
                if(it is SecondNode) {
                    if(it.isSelect) {
                        isVisibility = it.isFast
                    }
                }
            }
        }
        headerSelect.isSelected = isVisibility
    }

    /**
     * Removes the three observers for this tab's data, matching what onViewCreated attached.
     */
    override fun onDestroy() {
        super.onDestroy()
        if(flagPosition == 0) {
            D101ProxyManager.freeNodesLiveData.removeObservers(this)
            D101ProxyManager.freeServerLiveData.removeObservers(this)
            viewModel.freeFastLiveData.removeObservers(this)
        }else{
            D101ProxyManager.proNodesLiveData.removeObservers(this)
            D101ProxyManager.proServerLiveData.removeObservers(this)
            viewModel.proFastLiveData.removeObservers(this)
        }
    }
}
