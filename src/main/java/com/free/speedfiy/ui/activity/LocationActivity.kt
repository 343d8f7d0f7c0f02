/*
 * Shows the user's detected location, runs an IP lookup and fills one ad slot on a location
 * screen. initData sets up an ad-check adapter for "AD_HOME": a "nav" config binds a native view
 * into smallAdContainer, and a "ban" config adds a banner to bannerAdContainer, with only one
 * container visible at a time. Location state arrives through the AppLiveData.ipData and ipLoaded
 * observers, and loadLocation sets the loader, flag and connect button from whether IP data is
 * present. The performClick in initView starts the first IP request, and onStop clears ad views so
 * later ads bind into empty containers.
 */
package com.free.speedfiy.ui.activity

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.ads.BannerAdLoader
import logging.AppLogger
import com.free.d101ads.AdConfig
import com.free.d101ads.AdManager
import com.free.d101ads.adapter.ForExtraCheckAdapter
import com.free.d101ads.adapter.ForSmallAdCheckAdapter
import com.free.d101ads.adapter.NavViewAdapter
import com.free.d101base.base.BaseBindingActivity
import com.q.proxy.com.R
import com.free.speedfiy.manager.D101IpManager
import ui.binding.ActivityLocationBinding
import app.ui.listeners.LocationCallback
import com.free.d101base.expand.setAloneClick
import com.free.d101net.bean.IpDataBean
import shared.AppLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LocationActivity : BaseBindingActivity<ActivityLocationBinding>() {

    /**
     * Created in initData with a callback that finishes the activity, and set to null in
     * onDestroy; while it is non-null, both back paths hand the press to it instead of the default
     * back handling.
     */
    private var extraCheckAdapter: ForExtraCheckAdapter? = null
    override fun initData() {
        // The block suspends because it calls withContext; a null config leaves both ad containers
        // untouched.
        ForSmallAdCheckAdapter(lifecycle, lifecycleScope, "AD_HOME") { adConfig ->
            if (adConfig != null) {
                // Views are changed only on the main thread; immediate runs the block without
                // redispatch when the caller is already there.
                withContext(Dispatchers.Main.immediate) {
                    AppLogger.log("LocationActivity >>> showSmallAd() ---> location：${adConfig.adPlace}, type：${adConfig.adType}，id: ${adConfig.adId}, priority：${adConfig.adIndex}")
                    when (adConfig.adType) {
                        "nav" -> {
                            binding.smallAdContainer.visibility = View.VISIBLE
                            // The containers exclude each other: showing the native ad hides a
                            // visible banner, and the "ban" branch does the reverse.
                            if (binding.bannerAdContainer.visibility == View.VISIBLE) {
                                binding.bannerAdContainer.visibility = View.GONE
                            }
                            val adBuilder = NavViewAdapter.Builder.create()
                                .apply {
                                    style = 99
                                    mediaSize = 501
                                }
                            adBuilder.bind(
                                adConfig,
                                binding.smallAdContainer
                            )
                        }

                        "ban" -> {
                            // The cast runs before any view change, so if it throws, the exception
                            // is caught below and both containers stay as they were.
                            try {
                                // A banner slot carries the real banner config in its extra field
                                val adConfig1 = adConfig.extra as AdConfig
                                binding.bannerAdContainer.visibility = View.VISIBLE
                                if (binding.smallAdContainer.visibility == View.VISIBLE) {
                                    binding.smallAdContainer.visibility = View.GONE
                                }
                                val adView = BannerAdLoader.createBannerAd(this@LocationActivity, adConfig1)
                                // addView appends to the container, so the removeAllViews in
                                // onStop keeps banners from piling up across stop and start.
                                binding.bannerAdContainer.addView(adView)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        else -> {
                        }
                    }
                }
            }
        }
        extraCheckAdapter = ForExtraCheckAdapter(
            lifecycleScope,
            this,
            callback = {
                finish()
            }
        )
        // Each ipData value goes both to a LocationCallback and to loadLocation, and a second
        // LocationCallback watches ipLoaded; all three observers are tied to this activity's
        // lifecycle.
        AppLiveData.ipData.observe(this@LocationActivity, LocationCallback(this@LocationActivity, 0))
        AppLiveData.ipData.observe(this@LocationActivity, this::loadLocation)
        AppLiveData.ipLoaded.observe(this@LocationActivity, LocationCallback(this@LocationActivity, 1))
    }

    /**
     * With null, the loader shows and starts, the flag is the unknown one, the button gets level
     * 2, is disabled and has a gray wrap; with data, the city shows, the loader hides, the button
     * gets level 1, is enabled and has a blue wrap.
     */
    private fun loadLocation(state: IpDataBean?) {
        val connectWrap = binding.connectWrap
        // Only IP data counts as finished; without it the loader keeps running and the connect
        // button stays disabled until ipLoaded re-enables it.
        val isLocFinish = state != null
        binding.loadingView.visibility = if (isLocFinish) View.GONE else View.VISIBLE
        binding.locationName.text = state?.dcity
        binding.flagView.setImageResource(if (isLocFinish) R.drawable.bg_location_ok else R.drawable.location_unknow)
        binding.connectButton.setImageLevel(if (isLocFinish) 1 else 2)
        binding.connectButton.isEnabled = isLocFinish
        binding.loadingView.visibility = if (isLocFinish) View.GONE else View.VISIBLE
        if (!isLocFinish) {
            binding.loadingView.start()
            connectWrap.setBackgroundResource(R.drawable.bg_round_gray)
        } else {
            connectWrap.setBackgroundResource(R.drawable.bg_round_blue)
        }
    }

    /**
     * Uses the same routing as the back button in initView.
     */
    override fun onBackPressed() {
        if (extraCheckAdapter == null) {
            super.onBackPressed()
        } else {
            extraCheckAdapter?.backPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes every observer this activity owns on both live data sources.
        AppLiveData.ipData.removeObservers(this)
        AppLiveData.ipLoaded.removeObservers(this)
        extraCheckAdapter = null
    }

    override fun onResume() {
        super.onResume()
        // Preloads both ad places on each resume; "AD_HOME" is the place the small-ad adapter
        // watches.
        AdManager.load(
            "AD_HOME", "AD_REPORT"
        )
    }

    override fun onStop() {
        super.onStop()
        binding.run {
            if (smallAdContainer.visibility == View.VISIBLE) {
                smallAdContainer.removeAllViews()
                smallAdContainer.visibility = View.GONE
            }
            if (bannerAdContainer.visibility == View.VISIBLE) {
                bannerAdContainer.removeAllViews()
                bannerAdContainer.visibility = View.GONE
            }
        }
    }

    override fun initView(binding: ActivityLocationBinding) {
        binding.backButton.setAloneClick {
            if (extraCheckAdapter == null) {
                // Calls the activity's own back handling directly and skips the override above.
                super.onBackPressed()
            } else {
                extraCheckAdapter?.backPressed()
            }
        }

        binding.connectButton.setAloneClick {
            // Disabled until ipLoaded re-enables it, so repeated taps cannot stack IP
            // requests.
            this@LocationActivity.binding.connectButton.isEnabled = false
            this@LocationActivity.binding.loadingView.visibility = View.VISIBLE
            this@LocationActivity.binding.loadingView.start()
            D101IpManager.requestIpInfo()
        }
        // Starts an IP request as soon as the views are set up, so the screen opens in its loading
        // state.
        binding.connectButton.performClick()
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
