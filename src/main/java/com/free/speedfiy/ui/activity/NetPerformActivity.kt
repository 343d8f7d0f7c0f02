package com.free.speedfiy.ui.activity

import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.free.d101base.base.BaseBindingActivity
import com.free.speedfiy.ui.vm.HomeVModel
import com.free.speedfiy.ui.vm.NetVModel
import com.q.proxy.com.R
import app.ui.listeners.NetPerformCallback
import kotlinx.coroutines.launch
import ui.binding.ActivityNetPerformBinding

/**
 * Pings the connected server and shows its packet loss and latency, then the secure state.
 */
class NetPerformActivity : BaseBindingActivity<ActivityNetPerformBinding>() {
    private val viewModel: NetVModel by viewModels()

    override fun initView(binding: ActivityNetPerformBinding) {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationIcon(R.mipmap.ic_return)
        binding.toolbar.setNavigationOnClickListener { finish() }
    }

    override fun initData() {
        // 0 shows the packet loss, 1 the average latency, 2 the finished state.
        viewModel.lossLiveData.observe(this, NetPerformCallback(this, 0))
        viewModel.avgLiveData.observe(this, NetPerformCallback(this, 1))
        viewModel.connectedLiveData.observe(this, NetPerformCallback(this, 2))
        lifecycleScope.launch {
            viewModel.checkNetConnectionInfo(HomeVModel.currentServer.value?.host)
        }
    }
}
