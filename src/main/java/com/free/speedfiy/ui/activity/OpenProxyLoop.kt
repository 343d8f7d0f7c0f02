/*
 * Opens ProxyActivity for each click received on the channel, pausing one second after each so
 * launches are spaced apart.
 */
package com.free.speedfiy.ui.activity

import android.content.Intent
import com.free.speedfiy.widget.FasterServerView
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.delay

suspend fun HomeActivity.openProxyLoop(clicks: ReceiveChannel<FasterServerView>) {
    for (view in clicks) {
        startActivity(Intent(this, ProxyActivity::class.java))
        delay(1000)
    }
}
