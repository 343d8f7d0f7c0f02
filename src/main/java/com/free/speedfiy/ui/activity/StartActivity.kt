/*
 * Splash screen that checks privacy consent, shrinks a progress bar while config loads and ads
 * preload, then either shows a start ad or moves on. onBeforeCreate sends users without stored
 * consent to the privacy screen. initData loads local config and then requests ad loads on a
 * global scope. initView animates the bar; its update listener polls the ad pool, and once an ad
 * is there it sets adLoaded and cuts the remaining time to one second. When the bar ends, the
 * screen waits until resumed, pauses one second, then calls showFullAd or navigateToNext;
 * navigateToNext uses the companion flag to tell a cold start from a later return.
 */
package com.free.speedfiy.ui.activity

import callback.AdFullScreenCallback
import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import androidx.core.content.edit
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenResumed
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.free.d101ads.AdManager
import com.free.d101base.base.BaseBindingActivity
import com.free.d101base.expand.globalScope
import com.free.d101base.expand.mActivityLifecycleImpl
import com.free.d101base.expand.sp
import com.free.speedfiy.manager.D101ConfigManager
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import ui.binding.ActivityStartBinding
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.AppLogger

class StartActivity : BaseBindingActivity<ActivityStartBinding>(){

    override fun onBeforeCreate() {
        AppLogger.log("onBeforeCreate")
        if (!sp.getBoolean("IS_AGREE_PRIVACY", false)){
            startActivity(Intent(this, PrivacyActivity::class.java))
            finish()
        }
    }

    override fun initView(binding: ActivityStartBinding) {
        AppLogger.log("initView")
        // The flag is written before the event is tracked, so this Adjust event fires only once
        // for as long as the preference is kept.
        if (!sp.getBoolean("ADJUST_EVENT_TOKEN_1",false)){
            sp.edit {
                putBoolean("ADJUST_EVENT_TOKEN_1", true)
            }
            Adjust.trackEvent(AdjustEvent("ADJUST_EVENT_TOKEN_1"))
        }
        // The continuation is never resumed, so this coroutine only ends by cancellation; when
        // lifecycleScope is cancelled, the animator is paused instead of running on.
        this.lifecycleScope.launch {
            //挂起直到协程取消，取消时暂停动画
            suspendCancellableCoroutine<Unit> { cancellableContinuation ->
                binding.root.post{
                    //宽度动画
                    val anim = ValueAnimator.ofInt(binding.llContent.width,1)
                    // Kept in a field so onDestroy can pause the animator even if the coroutine
                    // cancellation hook never runs.
                    animator = anim

                    cancellableContinuation.invokeOnCancellation {
                        anim.pause()
                    }

                    anim.run {
                        // The limit is stored in seconds, so the default 10 gives 10000 ms.
                        duration = sp.getInt("START_ANIM_LIMIT", 10) * 1000L
                        val layoutParams = binding.llContent.layoutParams
                        addUpdateListener { animation ->
                            if (!adLoaded && AdManager.hasAdInPool("AD_START")){
                                adLoaded = true
                                // Changing duration while running makes later frames use the new
                                // length: after 3 s of a 10 s run, elapsed time already exceeds
                                // 1000 ms, so the bar snaps to its end on the next frame.
                                duration = 1000
                            }
                            // ofInt yields Int values from the measured width down to 1;
                            // reassigning layoutParams triggers a relayout with the new width.
                            layoutParams.width = animation.animatedValue as Int
                            binding.llContent.layoutParams = layoutParams
                        }
                        addListener(object : Animator.AnimatorListener{
                            override fun onAnimationStart(animator: Animator) {

                            }

                            override fun onAnimationEnd(animator: Animator) {
                                lifecycleScope.launch {
                                    // If the screen is not resumed when the bar ends, the ad or
                                    // navigation waits until it is.
                                    if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)){
                                        // Suspends until the lifecycle reaches RESUMED, so no ad
                                        // or new screen starts while this screen is in the
                                        // background.
                                        lifecycle.whenResumed { }
                                    }

                                    delay(1000)

                                    if (adLoaded){
                                        showFullAd()
                                    }else{
                                        //跳转其他页面
                                        navigateToNext()
                                    }
                                }
                            }
                            override fun onAnimationCancel(animator: Animator) {

                            }
                            override fun onAnimationRepeat(animator: Animator) {

                            }
                        })
                        start()
                    }
                }
            }
        }

    }

    private fun showFullAd() {
        lifecycleScope.launch {
            // A null result means no ad could be shown for this place, so the user continues at
            // once.
            val adConfig = AdManager.show("AD_START")
            if (adConfig == null){
                //跳转其他页面
                navigateToNext()
                return@launch
            }
            sp.run {
                // Same one-time pattern as the first Adjust event, counted only when an ad is
                // actually shown.
                if (!getBoolean("ADJUST_EVENT_TOKEN_2", false)){
                    edit {
                        putBoolean("ADJUST_EVENT_TOKEN_2", true)
                    }
                    Adjust.trackEvent(AdjustEvent("ADJUST_EVENT_TOKEN_2"))
                }
            }
            AppLogger.log("StartActivity >>> showFullAd() ---> location：${adConfig.adPlace}, type：${adConfig.adType}，id: ${adConfig.adId}, priority：${adConfig.adIndex}")
            when(adConfig.adType){
                "int" -> {
                    (adConfig.adObject as InterstitialAd).let{
                        it.show(this@StartActivity)
                        // When the callback calls this lambda, the user moves on from the ad to
                        // the next screen.
                        it.fullScreenContentCallback = AdFullScreenCallback(adConfig){
                            //跳转其他页面
                            navigateToNext()
                        }
                    }
                }
                "open" -> {
                    (adConfig.adObject as AppOpenAd).let{
                        it.show(this@StartActivity)
                        it.fullScreenContentCallback = AdFullScreenCallback(adConfig){
                            //跳转其他页面
                            navigateToNext()
                        }
                    }
                }
            }
        }
    }

    override fun initData() {
        AppLogger.log("initData")
        // Runs on globalScope so loading goes on after this activity finishes; await makes the ad
        // loads wait until the local config is ready.
        globalScope.launch {
            val task = async {
                D101ConfigManager.startPageUseLocal()
            }
            task.await()
            //预加载广告
            AdManager.load("AD_START", "AD_CONNECT", "AD_HOME", "AD_REPORT")
            AppLogger.log("initData async finish")
        }
    }

    /**
     * Written by the animator's update listener and read when the bar ends, which decides between
     * ad and navigation.
     */
    private var adLoaded = false

    private var animator: ValueAnimator? = null

    override fun onDestroy() {
        super.onDestroy()
        // Pausing instead of cancelling means onAnimationEnd never fires after destruction, so no
        // ad or navigation is started from a destroyed screen.
        if (animator?.isRunning == true){
            animator?.pause()
        }
        animator = null
    }

    /**
     * Left empty so the back button cannot leave the splash screen.
     */
    override fun onBackPressed() {
    }

    // 当前跳转页面
    private fun navigateToNext() {
        // On a later start in the same process, if the last tracked activity is not HomeActivity,
        // this screen just finishes and reveals the screen beneath it; an empty list counts as
        // home on top.
        if (!isFirstLaunch){
            val activities = mActivityLifecycleImpl.activities
            val homePageOnTop = if (activities.isEmpty()) {
                true
            } else {
                val last = activities.last
                AppLogger.log("isHomePageOnTop -> activity name: ${last.localClassName}")
                last.localClassName.contains("HomeActivity")
            }
            if (!homePageOnTop) {
                finish()
                return
            }
        }

        isFirstLaunch = false
        val user_enter_region = sp.getBoolean("ENTER_REGION",false)
        val app_control_enter_region = sp.getBoolean("ENABLE_ENTER_REGION",false)

        // Region selection is shown only when the app turns it on and the user has not yet picked
        // a region; otherwise home opens directly.
        if (!user_enter_region && app_control_enter_region){
            //开启了界面，并且没有选择过服务区域
            startActivity(Intent(this,
                AreaActivity::class.java))
            finish()
        }else{
            //不需要初始化服务区域配置
            startActivity(Intent(this,
                HomeActivity::class.java))
            finish()
        }
    }

    companion object{
        /**
         * Kept in the companion, so it lasts for the process: only the first navigation in a
         * process skips the top-activity check.
         */
        var isFirstLaunch = true
    }


}
