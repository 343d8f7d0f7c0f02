/*
 * Shows the about screen: a toolbar whose arrow closes it, a version line for "1.0.6", and a
 * contact line built from the email_address resource.
 */
package com.free.speedfiy.ui.activity

import com.free.d101base.base.BaseBindingActivity
import com.q.proxy.com.R
import ui.binding.AboutBinding

class AboutActivity :
    BaseBindingActivity<AboutBinding>() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun initView(binding: AboutBinding) {
        binding.toolbar.setTitle(getString(R.string.about_us))
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationIcon(R.mipmap.ic_return)
        // The arrow calls finish(), so it simply closes this screen.
        binding.toolbar.setNavigationOnClickListener { finish() }
    }

    override fun initData() {
        binding.tvVersion.text = getString(R.string.current_version, "1.0.6")
        binding.tvContact.text =
            getString(R.string.contact_details, getString(R.string.email_address))
    }
}
