package com.free.speedfiy

import android.app.Activity
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.activity.ComponentActivity
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.DefaultTaskExecutor
import androidx.lifecycle.LiveData
import androidx.lifecycle.Lifecycle
import androidx.startup.InitializationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowApplication
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import java.io.File
import java.net.URL
import java.time.Duration

/** Drives the app as a user would under Robolectric: time, started activities, screenshots. */
object AppWalk {
    /** Lets [ms] of app time pass on the main looper while background work runs for real. */
    fun settle(ms: Long, step: Long = 100) {
        var left = ms
        while (left > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            Thread.sleep(20)
            left -= step
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Settles until [done] holds or [ms] of app time has passed. */
    fun settleUntil(ms: Long, done: () -> Boolean): Boolean {
        var left = ms
        while (left > 0) {
            if (done()) return true
            settle(100)
            left -= 100
        }
        return false
    }

    /** The next activity that [from] asked to start, if any. */
    fun nextStarted(from: Activity): Intent? = shadowOf(from).nextStartedActivity

    /** Creates, starts and resumes the activity that [intent] names. */
    fun <T : Activity> open(intent: Intent): T = build<T>(intent).get()

    /** As [open], giving the controller to drive the activity's lifecycle further. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> build(intent: Intent): ActivityController<T> {
        val cls = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(cls, intent).setup().also { opened.add(it) }
    }

    private val opened = mutableListOf<ActivityController<*>>()

    /**
     * Ends, as the system would, every activity [build], [open] or [follow] made that is still
     * alive: call it when a test ends, since a screen left alive keeps observing shared LiveData
     * and EventBus (a second HomeActivity's initJob then fails).
     */
    fun closeAll() {
        opened.forEach {
            val state = (it.get() as ComponentActivity).lifecycle.currentState
            if (state.isAtLeast(Lifecycle.State.RESUMED)) it.pause()
            if (state.isAtLeast(Lifecycle.State.STARTED)) it.stop()
            if (state != Lifecycle.State.DESTROYED) it.destroy()
        }
        opened.clear()
    }

    /** The launcher intent from the manifest. */
    fun launcher(): Intent {
        val app = RuntimeEnvironment.getApplication()
        return app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    }

    /** Waits for the next activity that [from] starts and opens it. */
    fun <T : Activity> follow(from: Activity, ms: Long = 20_000): T {
        var intent: Intent? = null
        settleUntil(ms) { intent = nextStarted(from); intent != null }
        return open(intent ?: error("no activity was started"))
    }

    /** Writes what [activity] shows as a PNG. */
    fun shot(activity: Activity, file: File) {
        val root: View = activity.window.decorView
        val w = 720
        val h = 1280
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, w, h)
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Reads back what the replacement server kept ("connect" or "ad"). */
    fun reports(kind: String): String = URL(System.getProperty("d101.baseUrl") + "api/reports/$kind").readText()

    /**
     * Lets [live] take posted values again: a value posted while an earlier test ran, whose main
     * looper was reset before delivering it, stays pending, and LiveData then drops every later
     * postValue (the app's LiveData in objects outlive tests). Call it before waiting on them.
     */
    fun unblock(vararg live: LiveData<*>) {
        fun field(name: String) = LiveData::class.java.getDeclaredField(name).apply { isAccessible = true }
        val notSet = field("NOT_SET").get(null)
        val executor = ArchTaskExecutor::class.java.getDeclaredField("mDelegate").apply { isAccessible = true }
            .get(ArchTaskExecutor.getInstance())
        val handler = (executor as? DefaultTaskExecutor)?.let {
            DefaultTaskExecutor::class.java.getDeclaredField("mMainHandler").apply { isAccessible = true }.get(it) as Handler?
        }
        live.forEach {
            synchronized(field("mDataLock").get(it)) {
                val queued = handler?.hasCallbacks(field("mPostValueRunnable").get(it) as Runnable) == true
                if (!queued && field("mPendingData").get(it) !== notSet) field("mPendingData").set(it, notSet)
            }
        }
    }

    /**
     * Creates the manifest's androidx.startup provider, as the system does when the process starts
     * (Robolectric makes providers only on first use). Its initializers run once per JVM.
     */
    fun startUp() {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
    }

    private val services = HashMap<Class<*>, ServiceController<out Service>>()
    private var servicesOf: Any? = null
    private var startId = 0

    /**
     * Plays the system's part for services: every start the app asked for since the last call is
     * delivered (a service is created on its first start and destroyed once it stopped itself),
     * and binds to the [bound] classes get one running instance's binder, as BIND_AUTO_CREATE
     * would. Call it from settleUntil's condition to keep services running while time passes.
     */
    @Suppress("UNCHECKED_CAST")
    fun runServices(vararg bound: Class<out Service>) {
        val app = RuntimeEnvironment.getApplication()
        if (servicesOf !== app) {
            services.clear()
            servicesOf = app
        }
        fun controllerOf(cls: Class<out Service>) = services.getOrPut(cls) { Robolectric.buildService(cls).create() }
        bound.filter { it !in services }.forEach { cls ->
            val binder = controllerOf(cls).get().onBind(Intent(app, cls))
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent(app, cls), ComponentName(app, cls), binder)
        }
        // One that stopped itself for its latest start is destroyed before a later start makes a new one.
        fun reap() = services.entries.removeIf { (cls, controller) ->
            (cls !in bound && shadowOf(controller.get()).isStoppedBySelf).also { if (it) controller.destroy() }
        }
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: break
            reap()
            controllerOf(Class.forName(intent.component!!.className) as Class<out Service>).withIntent(intent).startCommand(0, ++startId)
        }
        reap()
    }

    /**
     * A WorkManager for this test's Application, in memory, running its work inline (statics
     * outlive a test, so each call puts a fresh instance in place). The app runs in its main
     * process, as WorkManager's scheduler requires.
     */
    fun workManager(): WorkManager {
        val app = RuntimeEnvironment.getApplication()
        ShadowApplication.setProcessName(app.applicationInfo.processName)
        val config = Configuration.Builder().setExecutor { it.run() }.setTaskExecutor { it.run() }.build()
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, config, WorkManagerTaskExecutor(config.taskExecutor), true))
        return WorkManager.getInstance(app)
    }
}
