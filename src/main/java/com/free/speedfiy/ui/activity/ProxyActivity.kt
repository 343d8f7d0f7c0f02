/*
 * Runs the server-selection screen: a toolbar with back navigation, a one-page pager holding a
 * ProxyListFragment, and a refresh menu action. initData builds the extra-check adapter, whose
 * callback finishes the activity, and observes D101ProxyManager.loadingState through a
 * ServerCallback. onDestroy removes that observer and drops the adapter. Toolbar and system back
 * presses both ask the adapter first. Refresh asks for confirmation to disconnect when
 * NetworkUtils reports a connection, and otherwise refreshes only if checkNetStatus passes.
 */
package com.free.speedfiy.ui.activity

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.free.d101ads.adapter.ForExtraCheckAdapter
import com.free.d101base.base.BaseBindingActivity
import com.free.speedfiy.manager.D101ProxyManager
import com.google.android.material.tabs.TabLayoutMediator
import com.q.proxy.com.R
import ui.binding.ActivityProxyBinding
import dialog.CancelDialog
import event.DisconnectedEvent
import app.ui.listeners.ServerCallback
import tab.TabConfigStrategy
import network.NetworkUtils
import com.free.speedfiy.ui.vm.ProxyVModel
import app.tracking.SnackbarBuilder
import com.free.speedfiy.ui.fragment.ProxyListFragment
import org.greenrobot.eventbus.EventBus

class ProxyActivity : BaseBindingActivity<ActivityProxyBinding>() {

    companion object {
        /**
         * getItemCount adds this to 1, so with 0 the pager shows exactly one page.
         */
        const val INITIAL_PAGE = 0
    }

    /**
     * Assigned with = rather than by, so the property holds the Lazy wrapper and callers must read
     * .value to get the ProxyVModel.
     */
    val viewModel = viewModels<ProxyVModel>()
    private var extraCheckAdapter: ForExtraCheckAdapter? = null
    /**
     * Created on first use and reused for every later refresh tap.
     */
    val cancelDialog: CancelDialog by lazy { CancelDialog(this) }

    override fun initData() {
        extraCheckAdapter = ForExtraCheckAdapter(lifecycleScope,this) {
            this.finish()
        }
        D101ProxyManager.loadingState.observe(
            this,
            ServerCallback(this)
        )
    }


    override fun initView(binding: ActivityProxyBinding) {
        binding.apply {
            this.toolbar.setTitle(R.string.change_server)
            setSupportActionBar(this.toolbar)

            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            this.toolbar.setNavigationIcon(R.mipmap.ic_return)
            this.toolbar.setNavigationOnClickListener {
                // The default back action runs only when this safe call yields null, for example
                // when the adapter has already been cleared.
                val bool = extraCheckAdapter?.backPressed()
                if(bool == null){
                    // Calls the base implementation directly, so the overridden onBackPressed does
                    // not consult the adapter a second time.
                    super@ProxyActivity.onBackPressed()
                }
            }
            this.viewPager.adapter = PageAdapter(this@ProxyActivity)
            TabLayoutMediator(this.tabLayout, this.viewPager, TabConfigStrategy(this@ProxyActivity))
                .attach()
        }
    }


    inner class PageAdapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {
        //页面的个数
        override fun getItemCount(): Int = 1+INITIAL_PAGE

        override fun createFragment(position: Int): Fragment {
            // Only the else branch exists, so every position gets a ProxyListFragment; position 0
            // is passed as FLAG_POSITION = 0.
            return when(position) {
                else -> ProxyListFragment().apply { arguments = Bundle().apply { putInt("FLAG_POSITION", position) } }
            }
        }
    }

    override fun onBackPressed() {
        val bool = extraCheckAdapter?.backPressed()
        if(bool == null){
            super.onBackPressed()
        }
    }



    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.proxy_menu, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches every observer registered for this owner, so later loadingState changes no
        // longer reach this activity's ServerCallback.
        D101ProxyManager.loadingState.removeObservers(this)
        extraCheckAdapter = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_refresh ->{
                val connected: Boolean = NetworkUtils.isConnected()
                if (connected) {
                    // 已连接: 先让用户确认断开代理
                    if (cancelDialog.isShowing) {
                        cancelDialog.dismiss()
                    }
                    cancelDialog.show()
                    val shownDialog = cancelDialog
                    shownDialog.binding.descText.text =
                        shownDialog.context.getString(R.string.dialog_disconnect_proxy_toast)
                    shownDialog.binding.rightText.text =
                        shownDialog.context.getString(R.string.p_connected)
                    val dialog = cancelDialog
                    // Setting the listener on each refresh replaces the previous one, so a tap
                    // triggers only one disconnect.
                    dialog.binding.rightText.setOnClickListener {
                        if (checkNetStatus()) {//检查网络状态
                            // Subscribers receive the disconnect event before refreshServer starts
                            // loading a new server.
                            EventBus.getDefault().post(DisconnectedEvent())
                            D101ProxyManager.refreshServer()
                        } else {
                            val snackbar = SnackbarBuilder(binding.root)
                            snackbar.text = getString(R.string.network_poor)
                            snackbar.duration = 0
                            snackbar.show()
                        }
                        dialog.dismiss()
                    }
                } else if (checkNetStatus()) {// 网络正常
                    D101ProxyManager.refreshServer()
                } else {
                    val snackbar = SnackbarBuilder(binding.root)
                    snackbar.text = getString(R.string.network_poor)
                    snackbar.duration = 0
                    snackbar.show()
                }
            }
        }
        // Returns true for every item, including ids that none of the branches handle.
        return true
    }
}
