package com.free.speedfiy.ui.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Dialog
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.free.d101ads.AdManager
import ui.binding.ActivityHomeBinding
import dialog.AskDisconnectDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timer.DownTimer

class HomeActivity : AppCompatActivity() {

    private lateinit var binding: ActivityHomeBinding

    private lateinit var updateDialog: Dialog

    inner class ConnectedAnimatorListener : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            // onAnimationEnd cannot suspend, so the page switch runs in lifecycleScope and is
            // cancelled if the activity is destroyed.
            lifecycleScope.launch {
                toNextPage()
            }
        }
    }

    private fun initData() {
        lifecycleScope.launch {
            // Both jobs start concurrently and neither result is awaited; the outer launch
            // completes once both children finish.
            val checkAsync = async { checkUpdate() }
            val initAsync = async { initJob() }
        }
    }

    private fun initView() {
        binding.apply {
            // Forward clicks on the connect button to the whole-button area
            connectBtn.setAloneClick2 {
                clBtnWhole.performClick()
            }

            // Show the remaining time while the countdown text is visible
            lifecycleScope.launch {
                DownTimer.downTimeFlow.collectLatest { text ->
                    if (downTimeTxt.isVisible) {
                        downTimeTxt.text = text
                    }
                }
            }
        }
    }

    private suspend fun initJob() {
    }

    private suspend fun checkUpdate() {
        // Dialog calls must run on the main thread.
        withContext(Dispatchers.Main) {
            if (updateDialog.isShowing) {
                updateDialog.dismiss()
            }
            updateDialog.show()
        }
    }

    private fun onCloseBeforeListener(dialog: AskDisconnectDialog) = View.OnClickListener {
        lifecycleScope.launch {
        }
        // Dismisses immediately, without waiting for the coroutine launched above.
        dialog.dismiss()
    }

    private suspend fun toNextPage() = withContext(Dispatchers.IO) {
    }

    private suspend fun checkFullAdShow() = withContext(Dispatchers.Main) {
        if (!AdManager.hasAdInPool("AD_CONNECT")) {
            // Null means no "AD_CONNECT" ad was available.
            return@withContext null
        }
        AdManager.showAd("AD_CONNECT")
    }
}
