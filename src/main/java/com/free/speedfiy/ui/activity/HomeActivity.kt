/*
 * Runs the VPN home screen: it starts and stops the proxy through the view model and redraws the
 * screen from its VPN state flow. It also shows the small and full-screen ads and checks for
 * updates. Taps on the toggle, connect button and animation all go through the slider's click.
 * Each start passes the pre-checks in onOpenBeforeListener. A reached connection plays the connect
 * animation, whose end listener opens the result page, after a connect ad when one is pooled. The
 * flags wasConnected and skipConnectAnimation are shared by the event handler, the stop paths and
 * that listener. initData must run first, since it registers for EventBus events and starts the
 * core and the state observers.
 */
package com.free.speedfiy.ui.activity

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import android.net.VpnService
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.core.uniteproxy.UniteProxyInstance
import com.free.d101ads.AdManager
import com.free.d101ads.adapter.ForSmallAdCheckAdapter
import com.free.d101base.base.BaseBindingActivity
import com.free.d101base.expand.setAloneClick
import com.free.d101base.expand.sp
import com.free.speedfiy.manager.D101ProxyManager
import com.free.speedfiy.ui.dialog.UpdateDialog
import com.free.speedfiy.ui.vm.HomeVModel
import com.free.speedfiy.ui.vm.checkUpdateInfo
import com.free.speedfiy.ui.vm.initCore
import com.free.speedfiy.ui.vm.startProxy
import com.free.speedfiy.utils.cancelTimer
import com.free.speedfiy.widget.SlideToggleView
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.q.proxy.com.R
import com.free.d101ads.AdConfig
import app.tracking.SnackbarBuilder
import app.ui.listeners.ServerCallback
import app.ui.listeners.ServerUpdateCallback
import callback.AdFullScreenCallback
import dialog.AskDisconnectDialog
import dialog.AttentionDialog
import dialog.ConnectFailDialog
import event.BaseEvent
import logging.AppLogger
import event.ConnectedEvent
import event.DisconnectedEvent
import navigation.NavigationClickListener
import ui.binding.ActivityHomeBinding
import network.statusName
import network.NetworkUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.free.speedfiy.utils.TimingUtils

class HomeActivity : BaseBindingActivity<ActivityHomeBinding>(), SlideToggleView.SlideReleaseListener,
    SlideToggleView.SlideToggleListener {
    private val viewModel: HomeVModel by viewModels()

    /**
     * Set when a ConnectedEvent arrives while a link is up, so the next idle state starts a new
     * connection; it is cleared before that start.
     */
    private var wasConnected = false
    /**
     * A one-shot flag read by ConnectedAnimatorListener: when true, the next end of the connected
     * animation opens no result page and sets it back to false.
     */
    private var skipConnectAnimation = false

    val connectedAnimatorListener by lazy { ConnectedAnimatorListener() }
    /**
     * Each dialog is built on first use and that one instance is reused, so each show first
     * dismisses it if it is still open.
     */
    private val attentionDialog by lazy { AttentionDialog(this) }
    private val askDisconnectDialog by lazy { AskDisconnectDialog(this) }
    private val connectFailDialog by lazy { ConnectFailDialog(this) }
    private val updateDialog by lazy { UpdateDialog(this) }

    /**
     * Returns true to block a start, and false only when every check passes and the VPN permission
     * is already granted. The checks run in order and the first that fails shows its own message.
     */
    override suspend fun onOpenBeforeListener(): Boolean {
        return withContext(Dispatchers.Main) {
            if (sp.getBoolean("IS_CN", false)) {
                if (attentionDialog.isShowing) {
                    attentionDialog.dismiss()
                }
                attentionDialog.show()
                attentionDialog.apply {
                    binding.ok.setOnClickListener {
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
            // A null value does not block here; only an explicit false stops the start.
            if (D101ProxyManager.loadingState.value == false) {
                SnackbarBuilder(binding.root).apply {
                    text = getString(R.string.server_list_data_is_loading)
                    duration = 0
                    show()
                }
                return@withContext true
            }
            // VpnService.prepare returns an intent when permission is still needed. The system
            // dialog is then launched and the job yields false; a null intent yields true.
            val permissionJob = async {
                VpnService.prepare(this@HomeActivity)?.also { startActivityForResult(it, 0) } == null
            }
            // Negated, so a granted permission returns false (go on) and a pending permission
            // request returns true (stop; the user must tap again after granting).
            !permissionJob.await()
        }
    }

    override fun initView(binding: ActivityHomeBinding) {
        binding.toolbar.setTitle(R.string.app_name)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationIcon(R.mipmap.ic_menu)
        binding.toolbar.setNavigationOnClickListener(NavigationClickListener(this@HomeActivity))

        // The third comparison always holds, so toggleBtn is shown and, below, the slider is
        // hidden; the slider still handles the clicks forwarded to it.
        binding.toggleBtn.visibility =
            if ("d101d" == "d101b" || "d101d" == "d101c" || "d101d" == "d101d") View.VISIBLE else View.GONE
        binding.toggleBtn.setAloneClick(lifecycleScope) {
            binding.slideToggleView.performClick()
        }

        binding.slideToggleView.visibility =
            if ("d101d" == "d101b" || "d101d" == "d101c" || "d101d" == "d101d") View.GONE else View.VISIBLE
        binding.slideToggleView.setSlideReleaseListener(this)
        binding.slideToggleView.setSlideToggleListener(this)
        binding.slideToggleView.setLifecycleScope(lifecycleScope)
        // The slider's click is the single start path; toggleBtn and connectAnimView forward
        // to it through performClick().
        binding.slideToggleView.onClicks { runSlideToggleLoop(it) }

        // The loops given to onClicks decide what each click does; this method only delivers them.
        binding.connectAnimView.onClicks { pressSlideToggleLoop(it) }

        binding.stopBtn.setAloneClick(lifecycleScope) {
            //断开连接提示
            onCloseBeforeListener()
        }
        // Starts the looping idle animation that stays until a VPN state replaces it.
        lifecycleScope.launch {
            binding.connectAnimView.setAnimation("anim/connect_start.json")
            binding.connectAnimView.setRepeatCount(ValueAnimator.INFINITE)
            binding.connectAnimView.playAnimation()
        }

        //进入网络性能界面，按钮只在连接后显示
        binding.netPerformance.onClicks { openNetPerformLoop(it) }
        binding.fasterServerView.onClicks { openProxyLoop(it) }

        binding.apply {
            // Forward clicks on the connect button to the whole-button area
            connectBtn.setAloneClick {
                toggleBtn.performClick()
            }

            // Show the connected time while its text is visible
            lifecycleScope.launch {
                // collectLatest keeps only the newest text; a tick arriving while the label is
                // hidden is dropped, not queued.
                TimingUtils.timerText.collectLatest { text ->
                    if (downTimeTxt.isVisible) {
                        downTimeTxt.text = text
                    }
                }
            }
        }
    }

    /**
     * Clicks on this view are handed to [loop] through a channel; the loop paces them.
     */
    @OptIn(ObsoleteCoroutinesApi::class)
    private fun <V : View> V.onClicks(loop: suspend (ReceiveChannel<V>) -> Unit) {
        // The actor runs the loop on the main thread within the activity's scope, so it ends when
        // the activity is destroyed.
        val clicks = lifecycleScope.actor<V>(Dispatchers.Main.immediate) { loop(channel) }
        // The actor's channel has no buffer, so trySend only succeeds while the loop waits in
        // receive; taps made while it is busy are dropped.
        setOnClickListener { clicks.trySend(this) }
    }


    override fun initData() {
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)

        //广告初始化
        ForSmallAdCheckAdapter(lifecycle, lifecycleScope, "AD_HOME") { config: AdConfig? ->
            config?.let {
                showSmallAd(it)
            }
        }

        // The update check and the core start run side by side, so a slow update check does not
        // delay the state observers.
        lifecycleScope.launch {
            val checkAsync = async {
                checkUpdate()
            }

            val initAsync = async {
                initJob()
            }
            awaitAll(checkAsync, initAsync)
        }
    }

    /**
     * The order matters: the core is set up before any observer, and observeVpnState comes last
     * because it suspends while it collects.
     */
    private suspend fun initJob() {
        AppLogger.log("$localClassName >>> initJob()")
        viewModel.initCore(UniteProxyInstance(this))
        //免费服务器监听
        D101ProxyManager.freeServerLiveData.observe(this, ServerUpdateCallback.instance)
        //当前服务器监听
        HomeVModel.currentServer.observe(this, ServerCallback(this))

        //当前VPN状态监听
        observeVpnState()
    }

    private suspend fun observeVpnState() {
        // collectLatest cancels the previous block when a new state arrives. The state is tried as
        // connected, then as the value 103, then as idle; any other state changes nothing.
        viewModel.vpnState.collectLatest {
            if (NetworkUtils.isConnected()) {
                // Removing first leaves exactly one listener, so the animation's end opens the
                // result page once.
                binding.connectAnimView.removeAllAnimatorListeners()
                binding.connectAnimView.addAnimatorListener(connectedAnimatorListener)
                binding.connectAnimView.playAnimation()
                showConnectedState()
                // Counts until the next state cancels this block, and the count with it.
                startTimeJob()
            } else if (it == 103) {
                showConnectFail()
            } else if (NetworkUtils.isIdle()) {
                // A timer job exists once a connection was shown, so the first idle state leaves
                // the screen as laid out.
                cancelTimer()?.also { showIdleState() }
                // A server picked while connected reconnects once the old link is down.
                if (wasConnected) {
                    // Cleared before the click, so a later idle state does not start the
                    // connection again.
                    wasConnected = false
                    binding.slideToggleView.performClick()
                }
            }
        }
    }

    private fun showIdleState() {
        binding.slideToggleView.reset()
        binding.stateText.text = getString(R.string.status_not_connected)
        // Resets the shared timer text that the collector in initView shows.
        TimingUtils.timerText.value = "00:00:00"
        binding.netPerformance.visibility = View.GONE
        // Only the connected state's animation opens the result page.
        binding.connectAnimView.removeAllAnimatorListeners()
        binding.connectAnimView.setAnimation("anim/connect_start.json")
        binding.connectAnimView.setRepeatCount(ValueAnimator.INFINITE)
        binding.connectAnimView.playAnimation()
    }

    /**
     * The failure dialog's retry goes through the toggle again; its close button only closes it.
     */
    private fun showConnectFail() {
        binding.slideToggleView.reset()
        // A failed attempt must not leave the connected listener in place to open the result page.
        binding.connectAnimView.removeAllAnimatorListeners()
        if (connectFailDialog.isShowing) {
            connectFailDialog.dismiss()
        }
        connectFailDialog.show()
        connectFailDialog.binding.tryAgain.setOnClickListener(ToggleDialogClickListener(connectFailDialog, this))
    }

    /**
     * The ad is drawn on the main thread; the container is made visible before it is filled, and
     * onStop empties and hides it again.
     */
    private suspend fun showSmallAd(config: AdConfig) = withContext(Dispatchers.Main.immediate) {
        binding.smallAdContainer.visibility = View.VISIBLE
        config.show(binding.smallAdContainer)
    }

    suspend fun toStartProxy() {
        // A tap while a link is up or on its way goes to the stop path instead (confirm when
        // connected).
        if (!NetworkUtils.isNotConnected()) {
            onCloseBeforeListener()
            return
        }
        // Every start passes the checks first; a check that stops it has shown its message.
        if (onOpenBeforeListener()) {
            binding.slideToggleView.reset()
            return
        }
        // The start runs off the main thread; any result reaches the screen through vpnState.
        withContext(Dispatchers.IO) {
            viewModel.startProxy()
        }
    }

    /**
     * The state argument is not read; NetworkUtils decides whether this slide starts or stops the
     * proxy.
     */
    override fun onSlideListener(view: SlideToggleView, state: Int) {
        lifecycleScope.launch {
            val isIdle: Boolean = NetworkUtils.isIdle()
            AppLogger.log("HomeActivity >>> onSlideListener --> isIdle：$isIdle, " +
                    "current vpn state is ${statusName(NetworkUtils.status)}")
            if (isIdle) {
                toStartProxy()
            } else {
                viewModel.stopProxy()
            }
        }
    }

    /**
     * Always returns true. A live connection asks first; any other non-idle state is stopped at
     * once.
     */
    override suspend fun onCloseBeforeListener(): Boolean {
        if (NetworkUtils.isConnected()) {
            if (askDisconnectDialog.isShowing) {
                askDisconnectDialog.dismiss()
            }
            askDisconnectDialog.show()
            askDisconnectDialog.apply {
                // The confirm listener is set again on every show, each time holding this same
                // dialog.
                binding.sureImg.setOnClickListener(onCloseBeforeListener(this))
            }
        } else {
            lifecycleScope.launch {
                viewModel.stopProxy()
                binding.slideToggleView.reset()
                // Set so that a connected animation that still ends after this stop does not open
                // the result page.
                skipConnectAnimation = true
            }
        }
        return true
    }

    /**
     * The dialog closes at once; the stop runs in its own coroutine and does not hold the
     * dismissal.
     */
    private fun onCloseBeforeListener(dialog: AskDisconnectDialog) = View.OnClickListener {
        lifecycleScope.launch {
            viewModel.stopProxy()
        }
        dialog.dismiss()
    }

    /**
     * 结果页
     */
    private fun openResultActivity() {
        startActivity(Intent(this, ResultActivity::class.java))
    }

    /**
     * The connect ad, when one is pooled, comes first; the result page opens once it closes.
     */
    private suspend fun toNextPage() = withContext(Dispatchers.IO) {
        // checkFullAdShow moves to the main thread itself; null means no connect ad is pooled.
        val adConfig = checkFullAdShow()
        withContext(Dispatchers.Main) {
            if (adConfig == null) openResultActivity() else showFullAd(adConfig)
        }
    }

    private fun showFullAd(adConfig: AdConfig) {
        // Both known ad types get the close callback before show(), so the result page follows the
        // ad; any other object opens the page at once.
        when (val ad = adConfig.adObject) {
            is InterstitialAd -> {
                ad.fullScreenContentCallback = AdFullScreenCallback(adConfig) {
                    openResultActivity()
                }
                ad.show(this)
            }
            is AppOpenAd -> {
                ad.fullScreenContentCallback = AdFullScreenCallback(adConfig) {
                    openResultActivity()
                }
                ad.show(this)
            }
            else -> openResultActivity()
        }
    }

    /**
     * Returns null when the pool is empty; otherwise whatever AdManager.show gives back for the
     * connect slot.
     */
    private suspend fun checkFullAdShow() = withContext(Dispatchers.Main) {
        if (!AdManager.hasAdInPool("AD_CONNECT")) {
            return@withContext null
        }
        AdManager.show("AD_CONNECT")
    }

    /**
     * Added only by observeVpnState in the connected branch and removed by the idle and failure
     * paths.
     */
    inner class ConnectedAnimatorListener : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {
            // Consumes the one-shot flag: a skipped end resets it, so only the next connection
            // opens the page again.
            if (!skipConnectAnimation) {
                lifecycleScope.launch {
                    toNextPage()
                }
            } else {
                skipConnectAnimation = false
            }
            if ("d101d" != "d101b" && "d101d" != "d101c" && "d101d" != "d101d") {
                binding.downTimeTxt.visibility = View.VISIBLE
                binding.stopStr.visibility = View.VISIBLE
                binding.connectAnimView.setAnimation("anim/connect_success.json")
                binding.connectAnimView.setRepeatCount(ValueAnimator.INFINITE)
                binding.connectAnimView.playAnimation()
            }
            Adjust.trackEvent(AdjustEvent("xh0x0x"))
            // The performance button is shown on every end, including a skipped one; showIdleState
            // hides it again.
            binding.netPerformance.visibility = View.VISIBLE

        }

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}

        /**
         * The connected state shown without an animation ends here, with no animator (null).
         */
        fun onAnimationEnd(animation: Nothing?) = onAnimationEnd(ValueAnimator())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: BaseEvent) {
        if (event is ConnectedEvent) {
            // Waits until the screen is resumed before acting on the event.
            lifecycleScope.launchWhenResumed {
                if (NetworkUtils.isConnected()) { //如果vpn连接上了
                    // Stops the live link first; the idle state that follows reconnects, because
                    // wasConnected is set.
                    skipConnectAnimation = true
                    wasConnected = true
                    viewModel.stopProxy()
                } else {
                    // No live link, so the connection starts through the same slider click as a
                    // user tap.
                    binding.slideToggleView.performClick()
                }
            }
        } else if (event is DisconnectedEvent) {
            // Stops without the result page, even if a connected animation is still running.
            skipConnectAnimation = true
            lifecycleScope.launch {
                viewModel.stopProxy()
            }
        }
    }

    /**
     * The activity can be brought back with a new intent, so the update check runs again then.
     */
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
        // Guards against showing the update dialog twice when both update checks report true.
        if(!updateDialog.isShowing) {
            updateDialog.show()
        }
    }

    private suspend fun checkUpdate() {
        AppLogger.log("$localClassName >>> checkUpdate()")

        val result = viewModel.checkUpdateInfo()
        // Only a true result shows the dialog, and it is shown on the main thread.
        if (result) {
            withContext(Dispatchers.Main.immediate) {
                showUpdate()
            }
        }

    }

    /**
     * The task goes to the background and the activity is not finished, so its state and observers
     * stay in place.
     */
    override fun onBackPressed() {
        moveTaskToBack(true)
    }

    /**
     * Returns true for every item, the unmatched ones included, after running the matching branch.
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
        AppLogger.log("HomeActivity >>> onResume()")

        //新装用户
        if (!sp.getBoolean("3ec1h4", false)) {
            // The flag is written before the event is sent, so this event is tracked once per
            // install while the preferences last.
            sp.edit().putBoolean("3ec1h4", true).apply()
            Adjust.trackEvent(AdjustEvent("3ec1h4"))
        }

        // Tracked on every resume.
        Adjust.trackEvent(AdjustEvent("e68ydz"))

        // Asks for both ad slots on every resume, so the home and connect ads are ready for the
        // next use.
        AdManager.load("AD_HOME", "AD_CONNECT")
    }

    override fun onStop() {
        super.onStop()

        binding.let {
            // Each container is emptied only if it is showing, and hidden so that a later ad fills
            // it again.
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
