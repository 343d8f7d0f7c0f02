/*
 * Shows the installed apps that the user can choose for proxying, with a toolbar, a loading view
 * and spacing between rows. initData asks the view model to load all app info, then observes
 * filterLiveData and allSelected through two ProxyFilterCallback instances that differ only by the
 * flag 0 or 1. Each row's check state is redrawn in one of two ways: in full through bindItem, or
 * in part through the "PAYLOAD_UPDATE_CHECKBOX" payload. RefreshCheckBox.kt and
 * SelectAllProxyApps.kt send that payload after they change FilterBean.isSelected. On pause the
 * adapter's rows go to saveProxyApps.
 */
package com.free.speedfiy.ui.activity

import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.free.d101base.base.BaseBindingActivity
import com.free.d101base.base.BaseBindingAdapter
import com.free.speedfiy.entity.FilterBean
import com.free.speedfiy.ui.vm.FilterVModel
import com.q.proxy.com.R
import listener.NavigationClickListener
import logging.AppLogger
import ui.binding.ActivityProxyFilterBinding
import ui.binding.ItemProxyAppBinding
import app.ui.listeners.ProxyFilterCallback

class ProxyFilterActivity : BaseBindingActivity<ActivityProxyFilterBinding>() {

    val viewModel: FilterVModel by viewModels() // 获取ViewModel
    @JvmField
    var adapter: ProxyAppAdapter? = null // 声明适配器为可空类型
    @JvmField
    var isLoading = false

    companion object {
        const val DEFAULT_FLAG = 0
    }

    override fun initData() {
        // event，all app list data
        Adjust.trackEvent(AdjustEvent("og9t2a"))
        // Loading is requested before the observers are attached; LiveData still delivers its
        // latest value once an observer becomes active.
        viewModel.getAllAppInfo()
        // The callback's second argument, DEFAULT_FLAG here and 1 below, is the only thing that
        // differs between the two observers.
        viewModel.filterLiveData.observe(this, ProxyFilterCallback(this, DEFAULT_FLAG))
        viewModel.allSelected.observe(this, ProxyFilterCallback(this, 1))
    }

    override fun initView(binding: ActivityProxyFilterBinding) {
        with(binding) {
            toolbar.title = getString(R.string.select_proxy_apps)
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true) // 显示返回按钮
            toolbar.setNavigationIcon(R.mipmap.ic_return)
            // 设置返回按钮点击事件
            toolbar.setNavigationOnClickListener(NavigationClickListener(this@ProxyFilterActivity))
        }
    }

    /**
     * 适配器类，用于展示所有应用程序的信息。
     * @param data 包含 [FilterBean] 列表的数据源。
     */
    inner class ProxyAppAdapter(
        data: MutableList<FilterBean>,
    ) : BaseBindingAdapter<FilterBean, ItemProxyAppBinding>(data) {
        override fun convert(holder: BaseBindingHolder<ItemProxyAppBinding>, item: FilterBean) {
            bindItem(holder, item)
        }

        // 覆盖 convert 方法以处理部分更新
        override fun convert(
            holder: BaseBindingHolder<ItemProxyAppBinding>,
            item: FilterBean,
            payloads: List<Any>,
        ) {
            // An empty payload list means a full rebind. Otherwise only recognised payloads are
            // applied, and any other payload leaves the row as it was.
            if (payloads.isEmpty()) {
                bindItem(holder, item)
            } else {
                payloads.forEach { payload ->
                    when (payload) {
                        // 刷新选择
                        "PAYLOAD_UPDATE_CHECKBOX" -> {
                            AppLogger.log("update checkBox- ${item.isSelected}")
                            // Only the selected state changes, so toggling a checkbox does not
                            // reload the icon or the name.
                            holder.binding.checkbox.isSelected = item.isSelected
                        }
                    }
                }
            }
        }

        private fun bindItem(holder: BaseBindingHolder<ItemProxyAppBinding>, item: FilterBean) {
            holder.binding.run {
                // A null icon falls back to the launcher mipmap, and a null name falls back to the
                // unknown string.
                if (item.appIcon != null) {
                    ivIcon.setImageDrawable(item.appIcon)
                } else {
                    ivIcon.setImageResource(R.mipmap.ic_launcher_2)
                }
                tvName.text = item.appName ?: getString(R.string.unknown)
                checkbox.isSelected = item.isSelected
            }
        }
    }

    inner class SpaceItemDecoration() : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // 增加高度 5dp
            val heightIncrease = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                5f,
                view.resources.displayMetrics
            )

            // Only the bottom offset is set; at density 2.75 the offset is 13.75 px, which toInt
            // truncates to 13.
            outRect.set(0, 0, 0, heightIncrease.toInt())
        }
    }

    fun hideLoading() {
        // Stops the animation and clears isLoading as well, so the flag matches the hidden view.
        binding.loadingView.visibility = View.GONE
        binding.loadingView.stop()
        isLoading = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches both observers from this activity when it is destroyed.
        viewModel.filterLiveData.removeObservers(this)
        viewModel.allSelected.removeObservers(this)
    }

    override fun onPause() {
        super.onPause()
        adapter?.let {
            // it.data is the same list that refreshCurrentItem and refreshAllItem change, so
            // selections made on this screen are saved when it leaves the foreground.
            viewModel.saveProxyApps(it.data)
        }
    }
}
