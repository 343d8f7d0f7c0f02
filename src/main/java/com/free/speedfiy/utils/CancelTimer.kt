/*
 * Cancels the shared TimingUtils.timerJob, resets elapsedSeconds to zero and returns that job.
 * When no job exists it returns null and leaves the count unchanged.
 */
package com.free.speedfiy.utils

import kotlinx.coroutines.Job

fun cancelTimer(): Job? {
    return TimingUtils.timerJob?.apply {
        cancel()
        TimingUtils.elapsedSeconds = 0
    }
}
