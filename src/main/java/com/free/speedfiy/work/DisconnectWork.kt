package com.free.speedfiy.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.free.speedfiy.ui.vm.HomeVModel
import logging.AppLogger

/**
 * Queued by HomeVModel on connect to run PROXY_LIMIT_TIME minutes later: stops the proxy through
 * the model that queued it.
 */
class DisconnectWork(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        AppLogger.log("DisconnectWork >>> time limit reached, stopping the proxy")
        viewModel?.stopProxy()
        return Result.success()
    }

    companion object {
        var viewModel: HomeVModel? = null
    }
}
