/*
 * Toggles one row's selection on an IO thread through refreshCurrentItem, then tells the given
 * BaseQuickAdapter on the main thread to redraw only that row's checkbox. launchRefreshCheckBox
 * starts this in the activity's lifecycleScope, so the work is cancelled along with the screen.
 */
package com.free.speedfiy.ui.activity

import androidx.lifecycle.lifecycleScope
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 刷新选框
 */
suspend fun CoroutineScope.refreshCheckBox(
    activity: ProxyFilterActivity,
    position: Int,
    proxyFilterAdapter: ProxyFilterActivity.ProxyAppAdapter,
    adapter: BaseQuickAdapter<*, *>
) {
    async(Dispatchers.IO) {
        // 切换当前项的选中状态，并更新全选状态
        activity.viewModel.refreshCurrentItem(
            position,
            proxyFilterAdapter.data
        )
    }.await()
    withContext(Dispatchers.Main.immediate) {
        // The notified index is one past position: position 3 refreshes adapter row 4 with the
        // checkbox payload only.
        adapter.notifyItemRangeChanged(position + 1, 1, "PAYLOAD_UPDATE_CHECKBOX")
    }
}

/**
 * 点击选框时由BoundCallback(Java)调用，在页面的lifecycleScope里刷新选框
 */
fun ProxyFilterActivity.launchRefreshCheckBox(
    position: Int,
    proxyFilterAdapter: ProxyFilterActivity.ProxyAppAdapter,
    adapter: BaseQuickAdapter<*, *>
) = lifecycleScope.launch {
    refreshCheckBox(this@launchRefreshCheckBox, position, proxyFilterAdapter, adapter)
}
