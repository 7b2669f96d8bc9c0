package com.bellevio.syveria.tv.support

import android.app.Application
import android.app.Service
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import java.time.Duration

/**
 * The parts of Android's host that Robolectric leaves to the test: services that the app starts are
 * only recorded, so the host creates each one and hands it its start intents; and time on the main
 * looper moves on while the app waits for real threads (network, MQTT).
 */
object Host {
    private val services = mutableMapOf<String, ServiceController<out Service>>()

    fun runStartedServices() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<out Service>
            services.getOrPut(type.name) { Robolectric.buildService(type, intent).create() }
                .withIntent(intent).startCommand(0, services.size)
        }
    }

    /** Lets the app run for [millis] of real and looper time. */
    fun idle(millis: Long = 200) {
        repeat((millis / 40).toInt().coerceAtLeast(1)) {
            runStartedServices()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40))
            Thread.sleep(40)
        }
    }

    /** Runs the app until [condition] holds, for [millis] at most. */
    fun until(millis: Long = 10_000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            if (condition()) return true
            idle(80)
        }
        return condition()
    }

    fun stopServices() {
        services.values.forEach { it.destroy() }
        services.clear()
    }
}
