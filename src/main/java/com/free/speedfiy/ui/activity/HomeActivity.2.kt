package com.free.speedfiy.ui.activity

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import android.net.VpnService
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.core.uniteproxy.UniteProxyInstance
import com.free.d101ads.AdManager
import com.free.d101ads.adapter.ForSmallAdCheckAdapter
import com.free.d101base.base.BaseBindingActivity
import com.free.d101base.expand.setAloneClick2
import com.free.d101base.expand.sp
import com.free.speedfiy.manager.D101ProxyManager
import com.free.speedfiy.ui.dialog.UpdateDialog
import com.free.speedfiy.ui.vm.HomeVModel
import com.free.speedfiy.widget.SlideToggleView
import com.q.proxy.com.R
import ad.AdConfig
import app.tracking.SnackbarBuilder
import app.ui.listeners.ServerCallback
import app.ui.listeners.ServerUpdateCallback
import dialog.AskDisconnectDialog
import dialog.AttentionDialog
import dialog.ConnectFailDialog
import event.BaseEvent
import logger.log
import message.ConnectedEvent
import message.DisconnectedEvent
import navigation.NavigationClickListener
import ui.binding.ActivityHomeBinding
import util.describe
import vpn.NetworkUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeActivity : BaseBindingActivity<ActivityHomeBinding>(), SlideToggleView.SlideReleaseListener,
    SlideToggleView.SlideToggleListener {
    private val viewModel: HomeVModel by viewModels()

    private var wasConnected = false
    private var skipConnectAnimation = true

    private val connectedAnimatorListener by lazy { ConnectedAnimatorListener() }
    private val attentionDialog by lazy { AttentionDialog(this) }
    private val askDisconnectDialog by lazy { AskDisconnectDialog(this) }
    private val connectFailDialog by lazy { ConnectFailDialog(this) }
    private val updateDialog by lazy { UpdateDialog(this) }

    /**
     * Each guard below shows a message and returns true. The final result is true only when
     * VpnService.prepare returns an Intent, i.e. VPN permission has not been granted yet.
     */
    override suspend fun onOpenBeforeListener(): Boolean {
        return withContext(Dispatchers.Main) {
            if (sp.getBoolean("IS_CN", false)) {
                // Dismissing first lets a dialog that is already open be shown again rather than
                // stacked.
                if (attentionDialog.isShowing) {
                    attentionDialog.dismiss()
                }
                attentionDialog.show()
                attentionDialog.apply {
                    // The dialog's binding is read after show(), and the !! throws if it is still
                    // null at that point.
                    binding!!.okButton.setOnClickListener {
                        dismiss()
                    }
                }
                return@withContext true
            }
            if (!checkNetStatus()) {
                SnackbarBuilder(binding.root).apply {
                    text = getString(R.string.network_poor)
                    duration = 0
                    show()
                }
                return@withContext true
            }
            // Only an explicit false blocks here; a null value lets the flow continue.
            if (D101ProxyManager.loadingState.value == false) {
                SnackbarBuilder(binding.root).apply {
                    text = getString(R.string.server_list_data_is_loading)
                    duration = 0
                    show()
                }
                return@withContext true
            }
            val permissionJob = async {
                VpnService.prepare(this@HomeActivity) == null
            }
            !permissionJob.await()
        }
    }

    override fun initView(binding: ActivityHomeBinding) {
        binding.toolbar.setTitle(R.string.app_name)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationIcon(R.mipmap.ic_menu)
        binding.toolbar.setNavigationOnClickListener(NavigationClickListener(this@HomeActivity))

        binding.toggleBtn.visibility =
            if ("d101d" == "d101b" || "d101d" == "d101c" || "d101d" == "d101d") View.VISIBLE else View.GONE
        binding.toggleBtn.setAloneClick2(lifecycleScope) {
            binding.slideToggleView.performClick()
        }

        binding.slideToggleView.visibility =
            if ("d101d" == "d101b" || "d101d" == "d101c" || "d101d" == "d101d") View.GONE else View.VISIBLE
        binding.slideToggleView.setSlideReleaseListener(this)
        binding.slideToggleView.setSlideToggleListener(this)
        binding.slideToggleView.setLifecycleScope(lifecycleScope)
        // The slider's click is the single start/stop path; toggleBtn and connectAnimView forward
        // to it through performClick().
        binding.slideToggleView.setAloneClick2(lifecycleScope) {
            if (NetworkUtils.isIdle()) {
                toStartProxy()
            } else {
                viewModel.stopProxy()
            }
        }

        binding.connectAnimView.setAloneClick2(lifecycleScope) {
            binding.slideToggleView.performClick()
        }

        binding.stopBtn.setAloneClick2(lifecycleScope) {
            //断开连接提示
            onCloseBeforeListener()
        }
        lifecycleScope.launch {
            binding.connectAnimView.setAnimation("anim/connect_start.json")
            binding.connectAnimView.setRepeatCount(ValueAnimator.INFINITE)
            binding.connectAnimView.playAnimation()
        }

        binding.netPerformance.setAloneClick2(lifecycleScope) {
            //进入网络性能界面前需要检查VPN状态
            if (NetworkUtils.isConnected()) {
                startActivity(Intent(this@HomeActivity, NetPerformanceActivity::class.java))
            }
        }
    }


    override fun initData() {
        EventBus.getDefault().register(this)

        //广告初始化
        ForSmallAdCheckAdapter(lifecycle, lifecycleScope, "AD_HOME") { config: AdConfig? ->
            config?.let {
                showSmallAd(it)
            }
        }

        lifecycleScope.launch {
            // The update check runs alongside initJob, so it is not held up by the state
            // collection that initJob ends with.
            val checkAsync = async {
                checkUpdate()
            }

            val initAsync = async {
                initJob()
            }
            awaitAll(checkAsync, initAsync)
        }
    }

    private suspend fun initJob() {
        "$localClassName >>> initJob()".log()
        viewModel.initCore(UniteProxyInstance(this))
        //免费服务器监听
        D101ProxyManager.freeServerLiveData.observe(this, ServerUpdateCallback)
        //当前服务器监听
        HomeVModel.currentServer.observe(this, ServerCallback(this))

        //当前VPN状态监听
        observeVpnState()
    }

    private suspend fun observeVpnState() {
        viewModel.vpnState.collectLatest {
            if (NetworkUtils.isConnected()) {
                // Clearing first keeps the listener from being registered again on every emitted
                // state.
                binding.connectAnimView.removeAllAnimatorListeners()
                binding.connectAnimView.addAnimatorListener(connectedAnimatorListener)
                binding.connectAnimView.playAnimation()
            }
        }
    }

    private suspend fun showSmallAd(config: AdConfig) = withContext(Dispatchers.Main.immediate) {
        binding.smallAdContainer.visibility = View.VISIBLE
        config.show(binding.smallAdContainer)
    }

    private suspend fun toStartProxy() {
        // Starting the proxy runs off the main thread.
        withContext(Dispatchers.IO) {
            viewModel.startProxy()
        }
    }

    override fun onSlideListener(view: SlideToggleView, state: Int) {
        lifecycleScope.launch {
            val isIdle: Boolean = NetworkUtils.isIdle()
            ("HomeActivity >>> onSlideListener --> isIdle：$isIdle, " +
                    "current vpn state is ${NetworkUtils.state.describe()}").log()
            if (isIdle) {
                toStartProxy()
            } else {
                viewModel.stopProxy()
            }
        }
    }

    /**
     * Always returns true. When connected, stopping waits for the dialog's confirm; otherwise it
     * stops at once and resets the slider.
     */
    override suspend fun onCloseBeforeListener(): Boolean {
        if (NetworkUtils.isConnected()) {
            if (askDisconnectDialog.isShowing) {
                askDisconnectDialog.dismiss()
            }
            askDisconnectDialog.show()
            askDisconnectDialog.apply {
                // The listener is set again on each show, replacing the earlier one.
                binding!!.sureImage.setOnClickListener {
                    dismiss()
                    lifecycleScope.launch {
                        viewModel.stopProxy()
                    }
                }
            }
        } else {
            lifecycleScope.launch {
                viewModel.stopProxy()
                binding.slideToggleView.reset()
                // The next animation end after this skips the result page once instead of opening
                // it.
                skipConnectAnimation = true
            }
        }
        return true
    }

    /**
     * 结果页
     */
    private fun openResultActivity() {
        startActivity(Intent(this, ResultActivity::class.java))
    }

    inner class ConnectedAnimatorListener : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {
            // skipConnectAnimation is consumed here: when set, this end is ignored and the flag
            // cleared, so only the following end opens ResultActivity.
            if (!skipConnectAnimation) {
                lifecycleScope.launch {
                    openResultActivity()
                }
            } else {
                skipConnectAnimation = false
            }
            // With these literals the condition is false, so this block runs only when the left
            // literal differs from all three.
            if ("d101d" != "d101b" && "d101d" != "d101c" && "d101d" != "d101d") {
                binding.downTimeTxt.visibility = View.VISIBLE
                binding.stopStr.visibility = View.VISIBLE
                binding.connectAnimView.setAnimation("anim/connect_success.json")
                binding.connectAnimView.setRepeatCount(ValueAnimator.INFINITE)
                binding.connectAnimView.playAnimation()
            }
            Adjust.trackEvent(AdjustEvent("xh0x0x"))
            binding.netPerformance.visibility = View.VISIBLE

        }

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }

    /**
     * Delivered on the main thread; registration is paired with unregister in onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: BaseEvent) {
        if (event is ConnectedEvent) {
            // Deferred until the activity is resumed. If already connected the proxy is stopped;
            // otherwise the slider click starts it when idle.
            lifecycleScope.launchWhenResumed {
                if (NetworkUtils.isConnected()) { //如果vpn连接上了
                    skipConnectAnimation = true
                    wasConnected = true
                    viewModel.stopProxy()
                } else {
                    binding.slideToggleView.performClick()
                }
            }
        } else if (event is DisconnectedEvent) {
            skipConnectAnimation = true
            lifecycleScope.launch {
                viewModel.stopProxy()
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        lifecycleScope.launch {
            checkUpdate()
        }
    }

    /**
     * 显示升级对话框
     */
    private fun showUpdate() {
        if(!updateDialog.isShowing) {
            updateDialog.show()
        }
    }

    private suspend fun checkUpdate() {
        "$localClassName >>> checkUpdate()".log()

        val result = viewModel.checkUpdateInfo()
        if (result) {
            withContext(Dispatchers.Main.immediate) {
                showUpdate()
            }
        }

    }

    /**
     * Sends the task to the background instead of finishing, so this activity stays alive.
     */
    override fun onBackPressed() = moveTaskToBack(true)

    /**
     * Returns true for every item, including ids not listed here.
     */
    override fun onOptionsItemSelected(item: MenuItem) = true.also{
        when (item.itemId) {
            R.id.action_clean -> startActivity(Intent(this, WifiActivity::class.java))
            R.id.action_location -> {
                Adjust.trackEvent(AdjustEvent("xcrvq3"))
                startActivity(Intent(this, LocationActivity::class.java))
            }
            R.id.action_vip -> startActivity(Intent(this, SubscriptActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        "HomeActivity >>> onResume()".log()

        //新装用户
        if (!sp.getBoolean("3ec1h4", false)) {
            sp.edit().putBoolean("3ec1h4", true).apply()
            Adjust.trackEvent(AdjustEvent("3ec1h4"))
        }

        Adjust.trackEvent(AdjustEvent("e68ydz"))

        AdManager.onResume("AD_HOME", "AD_CONNECT")
    }

    override fun onStop() {
        super.onStop()

        binding.let {
            // Ad views are dropped when the screen stops; showSmallAd makes the container visible
            // again when a new config arrives.
            if (it.smallAdContainer.visibility == View.VISIBLE) {
                it.smallAdContainer.removeAllViews()
                it.smallAdContainer.visibility = View.GONE
            }

            if (it.bannerAdContainer.visibility == View.VISIBLE) {
                it.bannerAdContainer.removeAllViews()
                it.bannerAdContainer.visibility = View.GONE
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)

        return true
    }
}
