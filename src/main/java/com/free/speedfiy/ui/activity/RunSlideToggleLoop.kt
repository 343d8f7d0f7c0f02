/*
 * Starts the proxy for each toggle click received on the channel, pausing one second between
 * clicks.
 */
package com.free.speedfiy.ui.activity

import com.free.speedfiy.widget.SlideToggleView
import com.q.proxy.com.R
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.delay

suspend fun HomeActivity.runSlideToggleLoop(clicks: ReceiveChannel<SlideToggleView>) {
    for (slideToggleView in clicks) {
        // A click on a toggle that is not ready is dropped without starting anything.
        if (slideToggleView.isReady()) {
            slideToggleView.showText(getString(R.string.p_connecting))
            toStartProxy()
        }
        delay(1000)
    }
}
