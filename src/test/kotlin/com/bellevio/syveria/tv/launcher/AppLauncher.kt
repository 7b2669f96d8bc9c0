package com.bellevio.syveria.tv.launcher

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import com.bellevio.syveria.tv.support.Host
import com.bellevio.syveria.tv.support.StandIn
import com.syveria.android.tv.HomeActivity
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The host's part of the start (README): Robolectric creates SharedApplication and HomeActivity from
 * the manifest, against the back-end stand-in, and this loop keeps the app running, prints each
 * screen it shows and hands it remote keys read from the file or pipe named by -Dlauncher.keys
 * (one or more words a line: UP DOWN LEFT RIGHT ENTER BACK MENU, digits, `type <text>`, `wait <ms>`,
 * `quit`). No app logic here.
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {
    @Test
    fun launch() {
        val keys = LinkedBlockingQueue<String>()
        Thread {
            File(System.getProperty("launcher.keys") ?: "/dev/stdin").bufferedReader().useLines { lines ->
                lines.forEach { line -> line.trim().split(Regex("\\s+(?=(?:[A-Z]+|\\d|type|wait|quit)\\b)")).forEach(keys::put) }
            }
            keys.put("quit")
        }.apply { isDaemon = true }.start()
        run {
            Host.device()
            Host.androidCallbacks()
            val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
            var shown = ""
            while (true) {
                Host.idle()
                val screen = describe(activity)
                if (screen != shown) println(screen.also { shown = it })
                val key = keys.poll(50, TimeUnit.MILLISECONDS) ?: continue
                when {
                    key == "quit" -> return Host.stopServices()
                    key.startsWith("wait ") -> Host.idle(key.substring(5).trim().toLong())
                    key.startsWith("type ") -> Host.type(activity, key.substring(5))
                    else -> Host.press(activity, key)
                }
            }
        }
    }

    private fun describe(activity: Activity): String {
        val host = (activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().firstOrNull()
        val destination = host?.navController?.currentDestination?.let { activity.resources.getResourceEntryName(it.id) }
        val texts = mutableListOf<String>()
        fun walk(view: View) {
            if (!view.isShown) return
            if (view is TextView) (view.text?.toString()?.takeIf { it.isNotBlank() } ?: view.hint?.let { "[$it]" })
                ?.let { texts += (if (view.isFocused) "> " else "") + it.trim() }
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        return "== $destination\n" + texts.joinToString("\n") { "   $it" }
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
