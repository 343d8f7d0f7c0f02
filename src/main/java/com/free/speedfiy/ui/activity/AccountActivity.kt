/*
 * Shows the account screen, reading the PROXY_SUBS_PRO flag and the PROXY_SUBS_VALID expiry from
 * shared preferences once in initView; initData does nothing.
 */
package com.free.speedfiy.ui.activity

import com.free.d101base.base.BaseBindingActivity
import com.free.d101base.expand.sp
import com.q.proxy.com.R
import ui.binding.AccountBinding
import java.text.SimpleDateFormat
import java.util.Date

class AccountActivity : BaseBindingActivity<AccountBinding>() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun initView(binding: AccountBinding) {
        binding.toolbar.setTitle(getString(R.string.my_account))
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationIcon(R.mipmap.ic_return)
        binding.toolbar.setNavigationOnClickListener { finish() }
        val isPro = sp.getBoolean("PROXY_SUBS_PRO", false)
        binding.tvAccountType.setText(getString(if (isPro) R.string.vip else R.string.free))
        // The -1 default marks a missing expiry; any other value is read by Date as epoch
        // milliseconds.
        val proSVE: Long = sp.getLong("PROXY_SUBS_VALID", -1)
        binding.tvValidDate.setText(
            if (proSVE < 0) {
                getString(R.string.xx_xx_xxxx)
            } else {
                // Formatting uses the device's default locale and time zone, so the shown day can
                // differ between zones.
                SimpleDateFormat("yyyy-MM-dd").format(Date(proSVE))
            }
        )
    }

    override fun initData() {
    }
}
