/*
 * Lists nearby Wi-Fi networks, shows a switch for the Wi-Fi radio, and fills one ad slot with
 * either a native or a banner ad. On resume the activity asks for fine location permission, and
 * each grant has the view model refresh its list. The view model's state, SSID and list LiveData
 * are then observed through WifiCallback instances told apart by an index, while toolbar and
 * switch clicks go to WifiClickListener with indexes 0 and 1. An extra ad adapter created in
 * initData takes over back presses and is given a callback that finishes the activity.
 */
package com.free.speedfiy.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.wifi.WifiManager
import android.os.Build
import android.util.Log
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.BannerAdLoader
import ui.binding.WifiBinding
import ui.binding.WifiItemBinding
import com.free.d101ads.AdConfig
import com.free.d101ads.adapter.ForExtraCheckAdapter
import com.free.d101ads.adapter.ForSmallAdCheckAdapter
import com.free.d101ads.adapter.NavViewAdapter
import com.free.d101base.base.BaseBindingActivity
import com.free.d101base.base.BaseBindingAdapter
import com.free.speedfiy.ui.vm.WifiVModel
import com.free.speedfiy.ui.vm.refreshWifiList
import com.q.proxy.com.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.ui.listeners.WifiCallback
import app.ui.listeners.WifiClickListener
import logging.AppLogger
import model.WifiItem
import app.tracking.SnackbarBuilder

class WifiActivity : BaseBindingActivity<WifiBinding>() {

    private val viewModel: WifiVModel by viewModels()
    /**
     * Starts with an empty list and is created on first access, which is in initView when it is
     * attached to the recycler view.
     */
    val adapter by lazy { WifiNetworkAdapter(arrayListOf()) }

    // Set when the user refuses the location permission, so closing that dialog does not ask again.
    private var locationRefused = false

    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            // The refresh runs in lifecycleScope, so it is cancelled if the activity is destroyed
            // before it finishes.
            lifecycleScope.launch {
                viewModel.refreshWifiList(this@WifiActivity)
            }
        } else {
            // With this flag set, onResume stops asking until the permission is granted some other
            // way.
            locationRefused = true
            SnackbarBuilder(binding.root).apply {
                text = getString(R.string.no_read_network_permission_toast)
                duration = 0
            }.show()
        }
    }

    /**
     * This launcher is not launched anywhere in this class. A grant switches Wi-Fi off and logs
     * whether setWifiEnabled reported success. It then asks the view model to read the state again
     * from the same manager.
     */
    @JvmField val wifiToggleLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            val context: Context = this@WifiActivity
            val manager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            // Turns Wi-Fi off, then lets the view model pick up the new state
            Log.i("refreshWifiList", "toggleWifi: " + manager.setWifiEnabled(false))
            viewModel.updateWifiState(context, manager)
        } else {
            SnackbarBuilder(binding.root).apply {
                text = getString(R.string.no_read_network_permission_toast)
                duration = 0
            }.show()
        }
    }

    private var extraAdAdapter: ForExtraCheckAdapter? = null

    override fun initView(binding: WifiBinding) {
        binding.apply {
            toolbar.setTitle(R.string.wifi)
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            toolbar.setNavigationIcon(R.mipmap.ic_return)
            toolbar.setNavigationOnClickListener(WifiClickListener(this@WifiActivity, 0))

            recyclerView.layoutManager = LinearLayoutManager(this@WifiActivity, RecyclerView.VERTICAL, false)
            recyclerView.addItemDecoration(DividerDecoration(this@WifiActivity, RecyclerView.VERTICAL))
            recyclerView.adapter = adapter

            Build.VERSION.SDK_INT.also {
                // From Android 10 (API 29), ordinary apps cannot toggle Wi-Fi through
                // setWifiEnabled, so the switch is only enabled below that level. The click
                // listener is still attached either way.
                wlanSwitch.isEnabled = it < Build.VERSION_CODES.Q
                wlanSwitch.setOnClickListener(WifiClickListener(this@WifiActivity, 1))
            }
        }
    }

    override fun initData() {
        // Requests an ad for the "AD_HOME" placement. A null config means no ad is shown, and the
        // slot keeps its layout visibility.
        ForSmallAdCheckAdapter(lifecycle, lifecycleScope, "AD_HOME") { adConfig ->
            if (null != adConfig) {
                showSmallAd(adConfig)
            }
        }
        extraAdAdapter = ForExtraCheckAdapter(lifecycleScope, this) {
            finish()
        }
        // The index passed to WifiCallback selects which LiveData it handles. The activity is the
        // lifecycle owner, so updates only arrive while it is at least started.
        viewModel.wifiState.observe(this, WifiCallback(this, 0))
        viewModel.currentSsid.observe(this, WifiCallback(this, 1))
        viewModel.wifiList.observe(this, WifiCallback(this, 2))
    }

    /**
     * Switches to the main thread before touching views, running at once if already there. Only
     * one container is left visible: "nav" shows smallAdContainer and hides the banner, "ban" does
     * the reverse, and any other adType changes nothing.
     */
    private suspend fun showSmallAd(adConfig: AdConfig) {
        withContext(Dispatchers.Main.immediate) {
            binding.apply {
                AppLogger.log("WifiActivity >>> showSmallAd() ---> location：${adConfig.adPlace}, type：${adConfig.adType}，id: ${adConfig.adId}, priority：${adConfig.adIndex}")

                when (adConfig.adType) {
                    "nav" -> {
                        smallAdContainer.isVisible = true
                        if (bannerAdContainer.isVisible) bannerAdContainer.isVisible = false
                        NavViewAdapter.Builder.create().apply {
                            style = 99
                            mediaSize = 500
                        }.bind(adConfig, smallAdContainer)
                    }

                    "ban" -> {
                        try {
                            // The banner's own config is carried in extra. If extra is not an
                            // AdConfig, the cast throws before either container changes, and the
                            // exception is only printed.
                            val ad = adConfig.extra as AdConfig
                            bannerAdContainer.isVisible = true
                            if (smallAdContainer.isVisible) smallAdContainer.isVisible = false
                            bannerAdContainer.addView(BannerAdLoader.createBannerAd(this@WifiActivity, ad))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The permission request runs on every resume until the user refuses it, and after that
        // once it is granted in settings. Each grant refreshes the list, so a return from settings
        // also picks up changes.
        if (!locationRefused || checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.currentSsid.removeObservers(this)
        viewModel.wifiList.removeObservers(this)
        viewModel.wifiState.removeObservers(this)
        // Dropping the reference makes onBackPressed fall through to the default behaviour.
        extraAdAdapter = null
    }

    // The extra ad adapter handles back presses while it exists
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        extraAdAdapter?.backPressed() ?: super.onBackPressed()
    }

    /**
     * Inner, so it holds a reference to the activity. Each row shows the SSID, a lock icon when
     * isWps is true, and the item's signal icon resource.
     */
    inner class WifiNetworkAdapter(items: List<WifiItem>) :
        BaseBindingAdapter<WifiItem, WifiItemBinding>(items) {

        // Reset to -1 by WifiCallback whenever the list is replaced
        @JvmField
        var selectedPosition = -1

        override fun convert(holder: BaseBindingAdapter.BaseBindingHolder<WifiItemBinding>, item: WifiItem) {
            holder.binding.apply {
                nameText.text = item.ssid
                lockIcon.isVisible = item.isWps
                signalIcon.setImageResource(item.signalIcon)
            }
        }
    }

    /**
     * Keeps the base class for registration but replaces its drawing with the item_divider
     * drawable. onDraw only lays out horizontal lines under rows, whatever orientation is passed.
     */
    class DividerDecoration(
        context: Context,
        orientation: Int
    ) : DividerItemDecoration(context, orientation) {

        private val divider: Drawable? =
            context.getDrawable(R.drawable.item_divider)
        /**
         * One Rect is reused for every child on every frame instead of allocating a new one per
         * draw.
         */
        private val itemBounds = Rect()

        override fun onDraw(
            canvas: Canvas,
            recyclerView: RecyclerView,
            state: RecyclerView.State
        ) {
            // Saving and restoring around the clip keeps it from affecting anything drawn after
            // the decoration.
            canvas.save()

            val left: Int
            val right: Int
            // When padding clips content, dividers span only the padded width. For example, width
            // 1080 with 16 px padding on each side gives left 16 and right 1064.
            if (recyclerView.clipToPadding) {
                left = recyclerView.paddingLeft
                right = recyclerView.width - recyclerView.paddingRight
                canvas.clipRect(
                    left, recyclerView.paddingTop,
                    right, recyclerView.height - recyclerView.paddingBottom
                )
            } else {
                left = 0
                right = recyclerView.width
            }

            // No divider is drawn under the last child
            for (i in 0 until recyclerView.childCount - 1) {
                val child = recyclerView.getChildAt(i)
                recyclerView.getDecoratedBoundsWithMargins(child, itemBounds)

                // If the drawable could not be loaded, rows get no divider.
                divider?.let {
                    // The line sits inside the bottom of the row's decorated bounds and follows
                    // its translation during animations. For example, a bottom of 200 with
                    // translationY 10.4 gives 210, and a 2 px drawable then spans from 208 to 210.
                    val bottom = itemBounds.bottom + Math.round(child.translationY)
                    val top = bottom - it.intrinsicHeight
                    it.setBounds(left, top, right, bottom)
                    it.draw(canvas)
                }
            }

            canvas.restore()
        }
    }
}
