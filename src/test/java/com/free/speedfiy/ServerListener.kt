/*
 * JUnit run listener that starts the replacement server once per JVM, before any test. Port 0 lets
 * the system pick a free port, and the resulting base URL goes into the d101.baseUrl system
 * property.
 */
package com.free.speedfiy

import org.junit.runner.Description
import org.junit.runner.notification.RunListener
import server.ReplacementServer
import java.io.File

/**
 * Starts the replacement server once per test JVM, before the first App is created, and points
 * D101NetworkBuilder at it through the d101.baseUrl setting.
 */
class ServerListener : RunListener() {
    override fun testRunStarted(description: Description?) {
        start()
    }

    companion object {
        private var server: ReplacementServer? = null

        @JvmStatic
        fun start() {
            // Both testRunStarted and StartRun.main call start, so a second call returns without
            // starting another server.
            if (server != null) return
            server = ReplacementServer(0, File("stubs/server/data")).start().also {
                System.setProperty("d101.baseUrl", it.baseUrl)
            }
        }
    }
}
