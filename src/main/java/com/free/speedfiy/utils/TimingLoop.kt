/*
 * Counts seconds while the calling scope stays active and writes the count and its formatted text
 * into TimingUtils. Anything observing timerText updates once per tick.
 */
package com.free.speedfiy.utils

import com.free.d101base.expand.formatSeconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive

suspend fun CoroutineScope.runTimer() {
    while (isActive) {
        ensureActive()
        // The counter is incremented before the first delay, so the text shows 1 at once and not
        // after a second. The count continues from whatever elapsedSeconds already holds.
        TimingUtils.elapsedSeconds++
        TimingUtils.timerText.value = formatSeconds(TimingUtils.elapsedSeconds)
        // The loop is cancellable at this delay as well as at the ensureActive check.
        delay(1000)
    }
}
