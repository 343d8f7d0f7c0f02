package com.free.speedfiy.utils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.coroutines.CoroutineContext

/**
 * The connected-time counter: one job counts seconds and publishes them as "HH:mm:ss" text, which
 * the home screen shows.
 */
object TimingUtils {
    var timerJob: Job? = null
    var elapsedSeconds = 0
    val timerText = MutableStateFlow("00:00:00")
    val timerDispatcher: CoroutineContext get() = Dispatchers.Default

    /**
     * Counts until the calling job is cancelled.
     */
    suspend fun startTimerWork() = coroutineScope { runTimer() }
}
