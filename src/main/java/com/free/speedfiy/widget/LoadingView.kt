package com.free.speedfiy.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.airbnb.lottie.LottieAnimationView

/**
 * 加载中的动画，start显示并播放，stop停止播放；是否隐藏由调用方决定。
 */
class LoadingView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : LottieAnimationView(context, attributeSet, defStyleAttr) {

    fun start() {
        visibility = View.VISIBLE
        playAnimation()
    }

    fun stop() {
        cancelAnimation()
    }
}
