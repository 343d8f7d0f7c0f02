package com.free.speedfiy.ui.activity

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.free.d101base.base.BaseBindingActivity
import com.free.speedfiy.entity.PriceBean
import app.tracking.AnalyticsHolder
import ui.binding.SubscriptBinding
import logging.AppLogger
import utils.setAloneClick2
import kotlinx.coroutines.Dispatchers

class SubscriptActivity : BaseBindingActivity<SubscriptBinding>() {
    @JvmField
    val prices: MutableList<PriceBean> = mutableListOf()

    override fun initData() {
        prices.add(PriceBean("", "Per Week", "$7.49", false))
        prices.add(PriceBean("", "Per month", "$11.99", true))
        prices.add(PriceBean("", "Per Year", "$59.99", false))
    }

    override fun initView(binding: SubscriptBinding) {
        // Empty, so the range 1..0 below never runs and VIPPag_show is sent with an empty bundle.
        val params = emptyArray<String>()
        val bundle = Bundle()
        // params are read as key/value pairs
        for (i in 1..params.size step 2) {
            bundle.putString(params[i - 1], params[i])
        }
        // When firebaseAnalytics is null the event is skipped, but the log line below still runs.
        AnalyticsHolder.firebaseAnalytics?.logEvent("VIPPag_show", bundle)
        AppLogger.log("firebaseSend->event=VIPPag_show bundle=$bundle")

        binding.closeImage.setAloneClick2(lifecycleScope, Dispatchers.Main.immediate) {
            finish()
        }
    }
}
