package com.bellevio.syveria.tv.launcher

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import com.bellevio.syveria.tv.support.Host
import com.bellevio.syveria.tv.support.StandIn
import com.bellevio.syveria.tv.support.TvScreen
import com.syveria.android.tv.HomeActivity
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The host's part of the start (README): Robolectric creates SharedApplication and HomeActivity from
 * the manifest, against the back-end stand-in, on a TV's screen (not in touch mode), and this loop
 * keeps the app running, prints each screen it shows (every window, dialogs after the activity; toasts
 * as they show; a password field's text as dots) and hands remote keys to the window that has focus.
 * Keys come from the file or pipe named by -Dlauncher.keys (one or more words a line: UP DOWN LEFT
 * RIGHT ENTER CENTER BACK MENU, digits, `wait <ms>`, `type <the rest of the line>`, `hold <key>` (held
 * down: OK held is a long press), `restart` (closes the activity and launches it again, the app's data
 * kept), `quit`). No app logic here.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television", shadows = [TvScreen::class, AppLauncher.Recreate::class])
class AppLauncher {
    @Test
    fun launch() {
        val keys = LinkedBlockingQueue<String>()
        Thread {
            File(System.getProperty("launcher.keys") ?: "/dev/stdin").bufferedReader().useLines { lines ->
                lines.forEach { line -> keys(line).forEach(keys::put) }
            }
            keys.put("quit")
        }.apply { isDaemon = true }.start()
        run {
            Host.device()
            Host.androidCallbacks()
            ShadowChoreographer.setPaused(true) // frames at the looper's pace, as a TV's display gives them, so animations run in view
            var app = Robolectric.buildActivity(HomeActivity::class.java).setup()
            var shown = ""
            var toasts = 0
            while (true) {
                Host.idle()
                val screen = describe(app.get())
                if (screen != shown) println(screen.also { shown = it })
                ShadowToast.shownToastCount().let { n -> if (n > toasts) println("-- Toast\n   " + ShadowToast.getTextOfLatestToast()?.trim()?.replace("\n", "\n   ")); toasts = n }
                val key = keys.poll(50, TimeUnit.MILLISECONDS) ?: continue
                when {
                    key == "quit" -> return Host.stopServices()
                    key == "restart" -> app = app.pause().stop().destroy().let { Robolectric.buildActivity(HomeActivity::class.java).setup() }
                    key.startsWith("wait ") -> Host.idle(key.substring(5).trim().toLong())
                    key.startsWith("type ") -> Host.type(app.get(), key.substring(5))
                    key.startsWith("hold ") -> Host.press(app.get(), key.substring(5), ViewConfiguration.getLongPressTimeout() + 100L)
                    else -> Host.press(app.get(), key)
                }
            }
        }
    }

    /** A line's keys: one a word, but `wait` and `hold` take the next word and `type` the rest of the line. */
    private fun keys(line: String): List<String> {
        val (word, rest) = line.trim().split(Regex("\\s+"), 2).let { it[0] to it.getOrElse(1) { "" } }
        return when (word) {
            "" -> emptyList()
            "type" -> listOf("type $rest")
            "wait", "hold" -> rest.split(Regex("\\s+"), 2).let { listOf("$word ${it[0]}") + keys(it.getOrElse(1) { "" }) }
            else -> listOf(word) + keys(rest)
        }
    }

    private fun describe(activity: Activity): String {
        val host = (activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().firstOrNull()
        val destination = host?.navController?.currentDestination?.let { activity.resources.getResourceEntryName(it.id) }
        fun fragments(manager: FragmentManager): List<Fragment> = manager.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }
        val dialogs = fragments(activity.supportFragmentManager).filterIsInstance<DialogFragment>()
        val focused = Host.focusedWindow()
        val texts = mutableListOf<String>()
        /** The texts in view; `>` marks the focused view's (or its id, when it shows no text). */
        fun walk(view: View, mark: String) {
            if (!view.isShown) return
            val at = if (view.isFocused && view.rootView == focused) "> " else mark
            val before = texts.size
            if (view is TextView) (view.text?.toString()?.takeIf { it.isNotBlank() }
                ?.let { if (view.transformationMethod is PasswordTransformationMethod) "•".repeat(it.length) else it } ?: view.hint?.let { "[$it]" })
                ?.let { texts += at + it.trim() }
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i), at)
            if (at != mark && texts.size == before) texts += at + name(view)
        }
        for (window in Host.windows()) {
            if (window != activity.window.decorView) texts += "-- " + (dialogs.firstOrNull { it.dialog?.window?.decorView == window }
                ?.javaClass?.simpleName ?: (window.layoutParams as WindowManager.LayoutParams).title)
            walk(window, "")
        }
        return "== $destination\n" + texts.joinToString("\n") { "   $it" }
    }

    /** A view without text: its id, or its class under the two nearest ids above it. */
    private fun name(view: View): String {
        fun id(v: View) = v.id.takeIf { it > 0xffffff }?.let { "#" + v.resources.getResourceEntryName(it) }
        return id(view) ?: (generateSequence(view.parent as? View) { it.parent as? View }.mapNotNull { id(it) }.take(2)
            .toList().reversed() + view.javaClass.simpleName).joinToString(" > ")
    }

    /** Activity.recreate (a new language): Robolectric's recreate needs the new window's first frame at once, so frames run meanwhile. */
    @Implements(Activity::class)
    class Recreate : ShadowActivity() {
        @Implementation
        override fun recreate() {
            ShadowChoreographer.setPaused(false)
            super.recreate()
            Handler(Looper.getMainLooper()).post { ShadowChoreographer.setPaused(true) }
        }
    }

    companion object {
        private lateinit var standIn: StandIn

        /** Before Robolectric creates the application, which reads the stand-in's address. */
        @BeforeClass
        @JvmStatic
        fun startStandIn() {
            standIn = StandIn(System.getProperty("launcher.data") ?: "stubs/backend/sample.json")
        }

        @AfterClass
        @JvmStatic
        fun stopStandIn() = standIn.close()
    }
}
