package com.bellevio.syveria.tv.support

import android.app.Activity
import android.app.Application
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.FocusFinder
import android.view.View
import android.view.ViewGroup
import android.app.Service
import android.os.Looper
import android.provider.Settings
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

    /** What a real device has and Robolectric leaves unset: its ANDROID_ID. */
    fun device() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f0c0a0e1d2b3c4d")
    }

    /**
     * Retrofit chooses where its callbacks run by the VM's name: on a device (Dalvik) on the main
     * thread. Robolectric runs on a JVM, so the choice is made here as the device would make it,
     * before the application first uses Retrofit.
     */
    fun androidCallbacks() {
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        try {
            Class.forName("retrofit2.Platform")
        } finally {
            System.setProperty("java.vm.name", vm)
        }
    }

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

    /**
     * A remote key as the window's input pipeline hands it on: to the activity, and when nothing
     * takes a D-pad key, on to the next focusable view in that direction.
     */
    fun press(activity: Activity, key: String) {
        val name = key.uppercase().let { if (it in setOf("UP", "DOWN", "LEFT", "RIGHT", "CENTER")) "DPAD_$it" else it }
        val code = KeyEvent.keyCodeFromString("KEYCODE_$name")
        val handled = activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        val direction = mapOf(KeyEvent.KEYCODE_DPAD_UP to View.FOCUS_UP, KeyEvent.KEYCODE_DPAD_DOWN to View.FOCUS_DOWN,
            KeyEvent.KEYCODE_DPAD_LEFT to View.FOCUS_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT to View.FOCUS_RIGHT)[code]
        if (handled || direction == null) return
        val root = activity.window.decorView as ViewGroup
        FocusFinder.getInstance().findNextFocus(root, root.findFocus(), direction)?.requestFocus(direction)
    }

    /** Text typed on the remote's keyboard into the focused view. */
    fun type(activity: Activity, text: String) {
        KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())?.forEach { activity.dispatchKeyEvent(it) }
    }
}
