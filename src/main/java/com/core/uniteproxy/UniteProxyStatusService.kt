/*
 * Runs one proxy session at a time on the main thread. connect queues the tasks, and nextTask
 * hands the next one to its provider and arms a timeout. The statuses providers post through
 * updateStatus then move the session between the Phase values until endSession stops the service.
 * Provider calls go through runOp, one at a time on a single background thread, so the main thread
 * never waits on a provider. Phase, current and pending are touched only from main-thread code.
 */
package com.core.uniteproxy

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.os.SystemClock
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
import logging.AppLogger
import m3.Credentials
import network.statusName
import v3.ConnectTask
import v3.ProfileItem
import v3.ProviderInfo
import x3.IkevProvider
import z3.ProxyRegistry

/**
 * The foreground service the providers run in. A start (ACTION_CONNECT with EXTRA_TASKS) tries
 * the tasks in order, each until it connects, fails or runs out of time (the timeouts of its
 * endpoints added up); the first that connects holds the session until disconnect() or until its
 * provider reports the link down. Providers report through updateStatus and updateTraffic; the
 * status notification follows both.
 */
class UniteProxyStatusService : Service() {

    /**
     * True from a start until its session ends; a provider that fails while it is false reports
     * the idle status itself.
     */
    @Volatile
    var isRunning: Boolean = false
        private set

    /**
     * IDLE means no session and CONNECTING means a task is being tried. CONNECTED means a task
     * holds the session, and DISCONNECTING means the service is waiting for the provider's idle
     * status.
     */
    private enum class Phase { IDLE, CONNECTING, CONNECTED, DISCONNECTING }

    /**
     * ports are the same ProviderInfo objects published in UniteProxyManager.providers, so marking
     * them connected updates that list.
     */
    private class PendingTask(val task: ConnectTask, val ports: List<ProviderInfo>)

    // Plain Main: each status is handled in its own turn, so listeners hear it (and HomeVModel names
    // the server) before the notification is built and before the next status comes.
    private val mainScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val pending = ArrayDeque<PendingTask>()
    private var phase = Phase.IDLE
    private var current: IkevProvider? = null
    private var currentTask: PendingTask? = null
    private var taskStartedAt = 0L
    private var connectJob: Job? = null
    private var timeoutJob: Job? = null
    private var stopGuardJob: Job? = null
    private var lastRx = 0L
    private var lastTx = 0L
    /**
     * Passed to stopSelf, so the service stops only if no newer start has arrived since.
     */
    private var lastStartId = 0

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
        val providers = runnableProviders()
        // Providers are created through runOp, so their onCreate calls are queued ahead of any
        // connect that onStartCommand triggers.
        runOp { providers.forEach { it.onCreate(this) } }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        lastStartId = startId
        // A connect intent without a readable task list starts an empty session, which fails at
        // once with 103 and ends.
        if (intent?.action == ACTION_CONNECT) {
            @Suppress("DEPRECATION", "UNCHECKED_CAST")
            val tasks = intent.getSerializableExtra(EXTRA_TASKS) as? ArrayList<ConnectTask>
            connect(tasks ?: arrayListOf())
        } else if (!isRunning) {
            stopSelf(startId)
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        if (isRunning) {
            // Destroyed while a session runs: the tunnel goes with it.
            current?.let { provider -> runOp { provider.disconnect() } }
            isRunning = false
            phase = Phase.IDLE
            UniteProxyManager.notifyStatusSetChanged(99)
        }
        // A late onDestroy from an older instance must not clear a newer instance.
        if (instance === this) {
            instance = null
        }
        val providers = runnableProviders()
        runOp { providers.forEach { it.onDestroy() } }
        // Cancelling mainScope drops pending status and traffic updates and the timers. opScope is
        // shared and keeps running provider calls already queued.
        mainScope.cancel()
        super.onDestroy()
    }

    /**
     * Called by the providers, from any thread.
     */
    fun updateStatus(status: Int) {
        mainScope.launch { onProviderStatus(status) }
    }

    /**
     * Called by the providers with the session totals and the rates in bytes per second.
     */
    fun updateTraffic(totalRx: Long, totalTx: Long, rxRate: Long, txRate: Long) {
        mainScope.launch {
            // Traffic outside CONNECTED is ignored, so a closing or new session shows no stale
            // counts.
            if (phase != Phase.CONNECTED) return@launch
            // Totals of 5000 then 8000 give a diffIn of 3000; a total lower than the last gives 0
            // instead of a negative diff.
            val diffIn = (totalRx - lastRx).coerceAtLeast(0L)
            val diffOut = (totalTx - lastTx).coerceAtLeast(0L)
            lastRx = totalRx
            lastTx = totalTx
            showNotification(
                notificationFactory().createNotification(
                    this@UniteProxyStatusService, 100, totalRx, totalTx, diffIn, diffOut
                )
            )
            UniteProxyManager.notifyByteCountSetChanged(rxRate, txRate, diffIn, diffOut)
        }
    }

    /**
     * Ends the session: the provider in use disconnects and the session ends on its idle status
     * (or after DISCONNECT_WAIT_MS at the latest). Main thread.
     */
    fun disconnect() {
        if (!isRunning) {
            UniteProxyManager.notifyStatusSetChanged(99)
            return
        }
        // A second call while DISCONNECTING is ignored, so the guard timer is not armed twice.
        if (phase == Phase.DISCONNECTING) return
        timeoutJob?.cancel()
        connectJob?.cancel()
        // Clearing pending keeps any fallback task from starting after a stop was asked for.
        pending.clear()
        val provider = current
        if (provider == null) {
            endSession()
            return
        }
        phase = Phase.DISCONNECTING
        showStatus(102)
        runOp { provider.disconnect() }
        // If the provider's 99 or 103 arrives first, endSession cancels this guard.
        stopGuardJob = mainScope.launch {
            delay(DISCONNECT_WAIT_MS)
            AppLogger.log("UniteProxyStatusService >>> no idle status after disconnect, ending the session")
            endSession()
        }
    }

    private fun connect(tasks: List<ConnectTask>) {
        AppLogger.log("UniteProxyStatusService >>> connect --> $tasks")
        // The old provider's disconnect is queued ahead of the new connect. Its later 99 arrives
        // while CONNECTING and is ignored.
        if (isRunning) {
            // A new start replaces the session in progress.
            timeoutJob?.cancel()
            connectJob?.cancel()
            stopGuardJob?.cancel()
            current?.let { provider -> runOp { provider.disconnect() } }
        }
        isRunning = true
        phase = Phase.CONNECTING
        current = null
        currentTask = null
        lastRx = 0L
        lastTx = 0L
        pending.clear()
        val ports = ArrayList<ProviderInfo>()
        // Each endpoint becomes a ProviderInfo whose last flag is the negation of udp, so a UDP
        // endpoint gets false.
        tasks.forEach { task ->
            val taskPorts = task.endpoints.map { ProviderInfo(task.type, it.host, it.port, !it.udp) }
            ports.addAll(taskPorts)
            pending.addLast(PendingTask(task, taskPorts))
        }
        UniteProxyManager.providers = ports
        showStatus(101)
        nextTask()
    }

    private fun nextTask() {
        val next = pending.removeFirstOrNull()
        if (next == null) {
            // Every task failed.
            showStatus(103)
            endSession()
            return
        }
        // A task with no IkevProvider registered for its type, or with no endpoints, is skipped by
        // recursing to the next one.
        val provider = ProxyRegistry.providers[next.task.type] as? IkevProvider
        if (provider == null || next.task.endpoints.isEmpty()) {
            AppLogger.log("UniteProxyStatusService >>> nothing to run for ${next.task.type.typeName}")
            nextTask()
            return
        }
        current = provider
        currentTask = next
        taskStartedAt = SystemClock.elapsedRealtime()
        // Cancelling connectJob stops the provider call if it is still waiting for the lock or
        // running.
        connectJob = runOp { provider.connect(profileItems(next.task)) }
        // Each endpoint counts at least one second: timeouts of 10, 0 and 5 give 16 seconds, so
        // the timer fires after 16000 ms.
        val timeoutSeconds = next.task.endpoints.sumOf { it.timeout.coerceAtLeast(1) }
        timeoutJob = mainScope.launch {
            delay(timeoutSeconds * 1000L)
            AppLogger.log("UniteProxyStatusService >>> ${next.task.type.typeName} timed out after $timeoutSeconds s")
            taskFailed()
        }
    }

    private fun taskFailed() {
        // A timeout or failure that lands after the task connected, or after the session ended, is
        // ignored.
        if (phase != Phase.CONNECTING) return
        timeoutJob?.cancel()
        connectJob?.cancel()
        // The failed provider's disconnect is queued ahead of the next task's connect.
        current?.let { provider -> runOp { provider.disconnect() } }
        current = null
        currentTask = null
        nextTask()
    }

    private fun connected() {
        timeoutJob?.cancel()
        phase = Phase.CONNECTED
        // All of the task's endpoints share one connectTime: a task started at 1000 and connected
        // at 3500 gives 2500 each.
        val elapsed = SystemClock.elapsedRealtime() - taskStartedAt
        currentTask?.ports?.forEach {
            it.isConnected = true
            it.connectTime = elapsed
        }
        showStatus(100)
    }

    private fun onProviderStatus(status: Int) {
        AppLogger.log("UniteProxyStatusService >>> updateStatus --> ${statusName(status)} while $phase")
        when (phase) {
            // While CONNECTING, 99, 101 and 102 are ignored; only 100 or 103 ends the attempt.
            Phase.CONNECTING -> when (status) {
                100 -> connected()
                103 -> taskFailed()
            }
            Phase.CONNECTED -> when (status) {
                100, 101, 102 -> showStatus(status)
                103 -> {
                    showStatus(103)
                    endSession()
                }
                99 -> endSession()
            }
            Phase.DISCONNECTING -> if (status == 99 || status == 103) endSession()
            // Outside a session only the idle status is passed on.
            Phase.IDLE -> if (status == 99) UniteProxyManager.notifyStatusSetChanged(99)
        }
    }

    /**
     * Every exit ends here: timers and calls are cancelled, the state returns to IDLE, idle is
     * announced, and the service leaves the foreground and stops.
     */
    private fun endSession() {
        timeoutJob?.cancel()
        connectJob?.cancel()
        stopGuardJob?.cancel()
        pending.clear()
        current = null
        currentTask = null
        isRunning = false
        phase = Phase.IDLE
        UniteProxyManager.notifyStatusSetChanged(99)
        @Suppress("DEPRECATION")
        stopForeground(true)
        stopSelf(lastStartId)
    }

    private fun showStatus(status: Int) {
        UniteProxyManager.notifyStatusSetChanged(status)
        showNotification(notificationFactory().createNotification(this, status))
    }

    // Called again while foreground, startForeground replaces the notification.
    private fun showNotification(notification: Notification) {
        startForeground(NOTIFICATION_ID, notification)
    }

    /**
     * UniteProxyManager's notification factory must be set before any status is shown, otherwise
     * this throws.
     */
    private fun notificationFactory() = UniteProxyManager.notifyHelper.notificationFactory!!

    private fun profileItems(task: ConnectTask): List<ProfileItem> {
        val filterHelper = UniteProxyManager.filterHelper
        val allowedApps = filterHelper.proxyApps(this)
        val blackApps = filterHelper.blackApps(this)
        return task.endpoints.map {
            ProfileItem(
                alias = it.alias,
                server = it.host,
                port = it.port,
                udp = it.udp,
                timeout = it.timeout,
                // Without a remote id the server's own name identifies it.
                remoteId = Credentials.remoteId?.takeIf { id -> id.isNotEmpty() } ?: it.host,
                allowedApps = allowedApps,
                disallowedApps = blackApps
            )
        }
    }

    private fun runnableProviders(): List<IkevProvider> =
        ProxyRegistry.providers.values.filterIsInstance<IkevProvider>()

    companion object {
        const val ACTION_CONNECT = "com.core.uniteproxy.CONNECT"
        const val EXTRA_TASKS = "com.core.uniteproxy.TASKS"
        const val NOTIFICATION_ID = 0x7101
        const val DISCONNECT_WAIT_MS = 5000L
        const val OP_TIMEOUT_MS = 15000L

        // Set in onCreate and cleared in onDestroy; UniteProxyInstance.stop reads it to reach the
        // running service.
        @Volatile
        var instance: UniteProxyStatusService? = null
            private set

        // Provider calls run one at a time, in the order asked, across service instances: one
        // thread takes them in turn, so each reaches the lock before the next is started.
        private val opLock = Mutex()
        @OptIn(ExperimentalCoroutinesApi::class)
        private val opScope = CoroutineScope(SupervisorJob() + Dispatchers.IO.limitedParallelism(1))

        // A provider call that throws is logged, one that hangs (waiting for a binder that never
        // comes) is cancelled after OP_TIMEOUT_MS; either way its task ends by its own timeout.
        private fun runOp(block: suspend () -> Unit): Job = opScope.launch {
            // Because opLock is held across block, a later call starts only after this one returns
            // or is cut off by the timeout.
            opLock.withLock {
                try {
                    withTimeoutOrNull(OP_TIMEOUT_MS) { block() }
                        ?: AppLogger.log("UniteProxyStatusService >>> provider call timed out")
                } catch (e: CancellationException) {
                    // Rethrowing lets a cancelled connectJob end quietly instead of being logged
                    // as a failure.
                    throw e
                } catch (e: Exception) {
                    AppLogger.log("UniteProxyStatusService >>> provider call failed: $e")
                }
            }
        }
    }
}
