/*
 * Handles select-all clicks one at a time. selectAllActor starts an actor whose channel feeds
 * selectAllProxyApps, which flips every row, saves the choice and waits a second before it takes
 * the next click.
 */
package com.free.speedfiy.ui.activity

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.free.d101base.expand.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.delay
import kotlin.coroutines.CoroutineContext

/**
 * 刷新选框
 */
suspend fun selectAllProxyApps(
    clicks: ReceiveChannel<View>,
    activity: ProxyFilterActivity,
    proxyFilterAdapter: ProxyFilterActivity.ProxyAppAdapter,
) {
    for (clicked in clicks) {
        // Any view that is not an AppCompatImageView makes this cast throw ClassCastException.
        val view = clicked as AppCompatImageView
        view.isEnabled = false
        activity.binding.loadingView.visibility = View.VISIBLE
        activity.binding.loadingView.start()
        activity.isLoading = true
        // The new state is the opposite of the button's, so a button that is not selected selects
        // all rows.
        val isSelectedAll = !view.isSelected
        activity.viewModel.refreshAllItem(proxyFilterAdapter.data, isSelectedAll)
        proxyFilterAdapter.notifyItemRangeChanged(
            0,
            proxyFilterAdapter.itemCount,
            "PAYLOAD_UPDATE_CHECKBOX"
        )
        view.isSelected = isSelectedAll
        // Stores the new state in preferences under SELECT_ALL_PROXY.
        sp.edit().putBoolean("SELECT_ALL_PROXY", isSelectedAll).apply()
        activity.hideLoading()
        view.isEnabled = true
        // The button is already enabled again, but the loop takes no new click until this
        // one-second pause ends.
        delay(1000)
    }

}

/**
 * 全选按钮的actor，由ProxyFilterCallback(Java)调用：点击送进返回的通道，逐个交给selectAllProxyApps处理
 */
fun CoroutineScope.selectAllActor(
    context: CoroutineContext,
    activity: ProxyFilterActivity,
    proxyFilterAdapter: ProxyFilterActivity.ProxyAppAdapter,
): SendChannel<View> = actor(context) {
    // The loop and its view updates run in the given context, so that context must allow UI
    // access.
    selectAllProxyApps(channel, activity, proxyFilterAdapter)
}
