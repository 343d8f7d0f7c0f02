/*
 * Restarts the shared TimingUtils timer from zero on the timer dispatcher, then keeps the caller
 * suspended.
 */
package com.free.speedfiy.ui.activity

import com.free.d101base.expand.globalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import com.free.speedfiy.utils.TimingUtils
import com.free.speedfiy.utils.timerCancelHandler

suspend fun HomeActivity.startTimeJob() = suspendCancellableCoroutine<Unit> { cont ->
    TimingUtils.timerJob?.cancel()
    TimingUtils.elapsedSeconds = 0
    TimingUtils.timerJob = globalScope.launch(TimingUtils.timerDispatcher) {
        TimingUtils.startTimerWork()
    }.apply {
        start()
        // The continuation is never resumed, so the suspension ends only by cancellation, which
        // runs this handler.
        cont.invokeOnCancellation(TimingUtils.timerCancelHandler)
    }
}
