package com.bellevio.syveria.tv.support

import android.app.Activity
import android.app.Application
import android.graphics.Rect
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
import android.app.Service
import android.os.Looper
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.util.ReflectionHelpers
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

    /** Every window on screen (the activity's and the dialogs over it), topmost last. */
    fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        return ReflectionHelpers.getField<List<View>>(global, "mViews").filter { it.isShown }
    }

    /** The window that has focus, as the window manager picks it: the topmost one that can take focus. */
    fun focusedWindow(): View? = windows().lastOrNull { (it.layoutParams as WindowManager.LayoutParams).flags and FLAG_NOT_FOCUSABLE == 0 }

    /**
     * A remote key as ViewRootImpl's input stages hand it on in the focused window: to the views
     * (before the IME, then as usual), and when nothing takes a D-pad key, a focus move from the
     * focused view's own focus search, or with nothing focused, to the window's default view.
     * A key [held] (ms) stays down that long: OK held past the long-press timeout is a long press.
     */
    fun press(activity: Activity, key: String, held: Long = 0) {
        val name = key.uppercase().let { if (it in setOf("UP", "DOWN", "LEFT", "RIGHT", "CENTER")) "DPAD_$it" else it }
        val code = KeyEvent.keyCodeFromString("KEYCODE_$name")
        val root = focusedWindow() ?: activity.window.decorView
        val direction = mapOf(KeyEvent.KEYCODE_DPAD_UP to View.FOCUS_UP, KeyEvent.KEYCODE_DPAD_DOWN to View.FOCUS_DOWN,
            KeyEvent.KEYCODE_DPAD_LEFT to View.FOCUS_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT to View.FOCUS_RIGHT)[code]
        if (!dispatch(root, KeyEvent(KeyEvent.ACTION_DOWN, code)) && direction != null) moveFocus(root, direction)
        if (held > 0) idle(held)
        dispatch(root, KeyEvent(KeyEvent.ACTION_UP, code))
    }

    private fun dispatch(root: View, event: KeyEvent) = root.dispatchKeyEventPreIme(event) || root.dispatchKeyEvent(event)

    /** ViewPostImeInputStage.performFocusNavigation. */
    private fun moveFocus(root: View, direction: Int) {
        val focused = root.findFocus() ?: run { root.restoreDefaultFocus(); return }
        val next = focused.focusSearch(direction)
        if (next != null && next != focused) {
            val rect = Rect().also { focused.getFocusedRect(it) }
            (root as? ViewGroup)?.run { offsetDescendantRectToMyCoords(focused, rect); offsetRectIntoDescendantCoords(next, rect) }
            if (next.requestFocus(direction, rect)) return
        }
        root.dispatchUnhandledMove(focused, direction)
    }

    /** Text typed on the remote's keyboard into the focused view of the focused window. */
    fun type(activity: Activity, text: String) {
        val root = focusedWindow() ?: activity.window.decorView
        KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())?.forEach { dispatch(root, it) }
    }
}
