/*
 * Shows a subscription screen with three fixed price plans in a vertical list, logs a page-show
 * analytics event, and closes when the close button is tapped. The adapter is given the prices
 * list itself, so it shows whatever initData has added.
 */
package com.free.speedfiy.ui.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.lifecycle.lifecycleScope
import com.free.d101base.base.BaseBindingActivity
import com.free.speedfiy.entity.PriceBean
import app.tracking.AnalyticsHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.q.proxy.com.R
import ui.binding.SubscriptBinding
import logging.AppLogger
import com.free.d101base.expand.setAloneClick
import kotlinx.coroutines.Dispatchers

class SubscriptActivity : BaseBindingActivity<SubscriptBinding>() {
    @JvmField
    val prices: MutableList<PriceBean> = mutableListOf()

    override fun initData() {
        // The second plan is the only one marked popular, so it alone gets the blue background.
        prices.add(PriceBean("", "Per Week", "$7.49", false))
        prices.add(PriceBean("", "Per month", "$11.99", true))
        prices.add(PriceBean("", "Per Year", "$59.99", false))
    }

    override fun initView(binding: SubscriptBinding) {
        val params = emptyArray<String>()
        val bundle = Bundle()
        // params are read as key/value pairs
        for (i in 1..params.size step 2) {
            bundle.putString(params[i - 1], params[i])
        }
        // If firebaseAnalytics is null, no event is sent, but the log line below is still written.
        AnalyticsHolder.firebaseAnalytics?.logEvent("VIPPag_show", bundle)
        AppLogger.log("firebaseSend->event=VIPPag_show bundle=$bundle")

        binding.close.setAloneClick(lifecycleScope, Dispatchers.Main.immediate) {
            finish()
        }

        binding.contentRecycler.layoutManager = LinearLayoutManager(this)
        binding.contentRecycler.adapter = PriceAdapter(prices)
    }

    /**
     * One row per plan; the popular plan is drawn on the blue background.
     */
    class PriceAdapter(data: MutableList<PriceBean>) :
        BaseQuickAdapter<PriceBean, BaseViewHolder>(R.layout.item_price, data) {

        override fun convert(holder: BaseViewHolder, item: PriceBean) {
            holder.setText(R.id.comboName, item.comboName)
            holder.setText(R.id.price, item.price)
            // Both branches set a background, so a recycled row never keeps the previous plan's
            // color.
            holder.itemView.setBackgroundResource(if (item.popular) R.drawable.bg_round_blue else R.drawable.bg_round_gray)
        }
    }
}
