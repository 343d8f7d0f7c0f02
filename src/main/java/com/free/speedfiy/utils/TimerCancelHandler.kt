/*
 * Supplies a completion handler that ignores the throwable it is given, cancels
 * TimingUtils.timerJob and logs the cancellation.
 */
package com.free.speedfiy.utils

import logging.AppLogger

val TimingUtils.timerCancelHandler: (Throwable?) -> Unit
    get() {
        return {
            TimingUtils.timerJob?.cancel()
            AppLogger.log("TimingJob finally cancel")
        }
    }
