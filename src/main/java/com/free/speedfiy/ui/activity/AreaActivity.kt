package com.free.speedfiy.ui.activity

import android.view.KeyEvent
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.free.d101base.base.BaseBindingActivity
import com.free.d101base.expand.sp
import app.ui.listeners.ClickListener
import ui.binding.ActivityAreaBinding

class AreaActivity : BaseBindingActivity<ActivityAreaBinding>() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun initView(binding: ActivityAreaBinding) {
        // The back key is consumed below, so this button is the in-app way out. It stores the
        // region and opens the home screen.
        binding.btnConfirm.setOnClickListener(ClickListener(binding, this))
        // The flag is set before tracking so the Adjust event is sent once while preferences
        // persist.
        if (!sp.getBoolean("6o4k14", false)) {
            sp.edit().putBoolean("6o4k14", true).apply()
            Adjust.trackEvent(AdjustEvent("6o4k14"))
        }
    }

    override fun initData() {
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // 返回 true 表示屏蔽返回事件
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

}
