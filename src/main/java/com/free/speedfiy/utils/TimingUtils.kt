package com.free.speedfiy.utils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.coroutines.CoroutineContext

/**
 * The connected-time counter: one job counts seconds and publishes them as "HH:mm:ss" text, which
 * the home screen shows.
 */
object TimingUtils {
    var job: Job? = null
    var elapsedSeconds = 0
    val timerText = MutableStateFlow("00:00:00")

    // Names the start side (startTimeJob) and the home screen use for the same members.
    var timerJob: Job?
        get() = job
        set(value) {
            job = value
        }
    var elapsed: Int
        get() = elapsedSeconds
        set(value) {
            elapsedSeconds = value
        }
    val downTimeFlow: Flow<String> get() = timerText
    val timerDispatcher: CoroutineContext get() = Dispatchers.Default
    val timerCancelHandler: (Throwable?) -> Unit get() = TimingJobCanceller

    /**
     * Counts until the calling job is cancelled.
     */
    suspend fun startTimerWork() = coroutineScope { runTimer() }
}
