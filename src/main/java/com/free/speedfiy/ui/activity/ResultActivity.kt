/*
 * Shows the screen after a proxy connection, with live upload and download speeds, the current
 * server name, an optional rating panel and one ad slot. initData registers the activity as a
 * byte-count listener on UniteProxyManager and observes HomeVModel.currentServer. An ad check
 * adapter hands an AdConfig to showSmallAd, which shows a native or banner view and hides the
 * other container and the placeholder. onStop empties the visible ad container, onResume asks
 * AdManager to load again, and onDestroy drops the listener and observers.
 */
package com.free.speedfiy.ui.activity

import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.core.uniteproxy.UniteProxyManager
import com.free.d101ads.AdConfig
import com.free.d101ads.AdManager
import com.free.d101ads.adapter.ForSmallAdCheckAdapter
import com.free.d101ads.adapter.NavViewAdapter
import com.free.d101base.base.BaseBindingActivity
import com.free.d101base.expand.delay
import com.free.d101base.expand.sp
import com.free.speedfiy.ui.vm.HomeVModel
import com.q.proxy.com.R
import app.ads.BannerAdLoader
import app.ui.listeners.ResultClickListener
import app.ui.listeners.ServerCallback
import ui.binding.ResultBinding
import x3.ByteCountListener
import logging.AppLogger
import format.humanReadableByteCount
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ResultActivity : BaseBindingActivity<ResultBinding>(),ByteCountListener{

    /**
     * Totals are ignored; speedOut fills the upload text and speedIn the download text. Launching
     * on lifecycleScope puts the view writes on the main thread whatever thread calls back.
     */
    override fun onByteCountChange(speedIn: Long, speedOut: Long, totalIn: Long, totalOut: Long) {
        lifecycleScope.launch {
            binding.speedInfo.uploadText.text = humanReadableByteCount(speedOut,false,this@ResultActivity)
            binding.speedInfo.downloadText.text = humanReadableByteCount(speedIn,false,this@ResultActivity)

        }


    }

    override fun initData() {

        UniteProxyManager.addListener(this)
        // A null config shows no ad, so the placeholder image stays.
        ForSmallAdCheckAdapter(lifecycle,lifecycleScope, "AD_REPORT"){
            it?.let { adConfig -> showSmallAd(adConfig) }
        }


        // Two observers watch the same server: ServerCallback, and the one below that copies
        // alisa_name into the server label.
        HomeVModel.currentServer.observe(this, ServerCallback(this))
        lifecycleScope.launch {
            HomeVModel.currentServer.observe(this@ResultActivity) {
                binding.speedInfo.serverName.text = it.alisa_name
            }
        }

    }

    /**
     * Switches to the main dispatcher because the adapter callback may run elsewhere. Only "nav"
     * and "ban" show an ad, and each hides the other container so just one slot is visible.
     */
    private suspend fun showSmallAd(adConfig: AdConfig) {
        withContext(Dispatchers.Main.immediate) {
            AppLogger.log("HomeActivity >>> showSmallAd() ---> location：${adConfig.adPlace}, type：${adConfig.adType}，id: ${adConfig.adId}, priority：${adConfig.adIndex}")
            if (adConfig.adType == "nav"){

                binding.smallAdContainer.apply {
                    visibility = View.VISIBLE
                    if (binding.bannerAdContainer.isVisible) {
                        binding.bannerAdContainer.visibility = View.GONE
                    }
                }
                NavViewAdapter.Builder.create().apply {
                    style = 99
                    mediaSize = 501
                }.bind(adConfig, binding.smallAdContainer)
            }else if (adConfig.adType == "ban"){
                try {
                    // If extra is not an AdConfig, the cast throws and the catch skips the banner,
                    // yet the placeholder below is still hidden.
                    val bannerAd = adConfig.extra as AdConfig

                    binding.run {
                        bannerAdContainer.visibility = View.VISIBLE
                        if (smallAdContainer.isVisible) {
                            smallAdContainer.visibility = View.GONE
                        }
                        bannerAdContainer.addView( BannerAdLoader.createBannerAd(this@ResultActivity,bannerAd))
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }

            // Runs for every ad type, unknown ones included.
            binding.ivAdPlaceholder.visibility = View.GONE

        }
    }

    override fun initView(binding: ResultBinding) {
        binding.run {
            toolbar.setTitle(R.string.connect_result)
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            toolbar.setNavigationIcon(R.mipmap.ic_return)
            toolbar.setNavigationOnClickListener {
                super@ResultActivity.onBackPressed()

            }

            actionButton.setOnClickListener(ResultClickListener(this@ResultActivity, 1))


            //显示评分
            var showScore = sp.getBoolean("OPEN_SCORE_VIEW",true)

            //连接次数达到100次后重置计数并显示评分
            if (sp.getInt(
                    "PROXY_CONNECT_NUM",0
                )>=100){

                // When the stored count is 100 or more, for example 104, it drops to 0 and the
                // panel is shown this time even if OPEN_SCORE_VIEW is false.
                sp.edit().putInt("PROXY_CONNECT_NUM",0).apply()


                showScore = true
            }


            scoringViewLayout.root.visibility = if (showScore) View.VISIBLE else View.GONE

            if (showScore){
                scoringViewLayout.ratingBar.run {

                    setOnRatingChangeListener{score ->
                        delay(500){
                            if (score >1){
                                finish()
                            }
                        }
                    }
                }
            }


            //首次进入时上报事件
            if (!sp.getBoolean("xznots",false)) {
                // The flag is saved before the event is sent, so the Adjust event fires only on
                // the first visit this flag records.
                sp.edit()
                    .putBoolean("xznots", true)
                    .apply()
                Adjust.trackEvent(AdjustEvent("xznots"))

            }

        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Undoes addListener from initData by removing the activity from proxyHelper's list
        // directly.
        UniteProxyManager.proxyHelper.listeners.remove(this)
        HomeVModel.currentServer.removeObservers(this)
        try {
            // Any exception from cancelling the scope is swallowed.
            lifecycleScope.cancel()
        }catch (e:Exception){

        }
    }

    override fun onResume() {
        super.onResume()
        // Both placements load on every resume, so a fresh ad can replace the one cleared in
        // onStop.
        AdManager.load(
            "AD_HOME",
            "AD_REPORT",
        )
    }

    override fun onStop() {
        super.onStop()
        binding.run {
            // Removing the ad views on stop means a returning user sees the placeholder until the
            // adapter delivers a new config.
            if (smallAdContainer.isVisible) {
                smallAdContainer.removeAllViews()
                smallAdContainer.visibility = View.GONE
                ivAdPlaceholder.visibility = View.VISIBLE
            }
            if (bannerAdContainer.isVisible) {
                bannerAdContainer.removeAllViews()
                bannerAdContainer.visibility = View.GONE
                ivAdPlaceholder.visibility = View.VISIBLE
            }
        }

    }

}
