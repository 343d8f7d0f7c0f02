/*
 * Replays each click received on the channel as a programmatic click on the slide toggle, at most
 * once per second.
 */
package com.free.speedfiy.ui.activity

import com.airbnb.lottie.LottieAnimationView
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.delay

suspend fun HomeActivity.pressSlideToggleLoop(clicks: ReceiveChannel<LottieAnimationView>) {
    for (view in clicks) {
        binding.slideToggleView.performClick()
        delay(1000)
    }
}
