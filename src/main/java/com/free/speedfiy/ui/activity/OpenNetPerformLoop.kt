/*
 * For each click received on the channel until it closes, records an Adjust event and opens
 * NetPerformActivity, then pauses one second before taking the next click.
 */
package com.free.speedfiy.ui.activity

import android.content.Intent
import androidx.constraintlayout.widget.ConstraintLayout
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.delay

suspend fun HomeActivity.openNetPerformLoop(clicks: ReceiveChannel<ConstraintLayout>) {
    for (view in clicks) {
        Adjust.trackEvent(AdjustEvent("mu0866"))
        startActivity(Intent(this, NetPerformActivity::class.java))
        delay(1000)
    }
}
