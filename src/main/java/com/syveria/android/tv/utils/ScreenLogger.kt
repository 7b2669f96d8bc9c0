/*
 * Streams the device log into a scrolling TextView. On construction it subscribes to a LiveData
 * that clears the log buffer, starts a logcat process and emits each output line. The observer
 * drops lines matching three noisy patterns and appends the rest, for as long as lifecycleOwner
 * keeps the observation alive.
 */
package com.syveria.android.tv.utils

import android.text.method.ScrollingMovementMethod
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.liveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlin.text.Charsets

class ScreenLogger(private val textView: TextView, private val lifecycleOwner: LifecycleOwner) {
    private var unfilteredText = ""
    private var filteredText = ""

    init {
        textView.movementMethod = ScrollingMovementMethod()
        // Show LogCat lines, skipping known noise
        val logcatOutputSubscriber = Observer<String> { line: String ->
            if (!line.contains("Accessing hidden method Lsun/misc/Unsafe;") &&
                !line.contains("Explicit concurrent copying GC freed") &&
                !line.contains("StateMachine:")
            ) {
                // Insert the line to the text view
                textView.append(
                    """
                        $line 
                        
                        """.trimIndent()
                )
            }
        }
        logCatOutput().observe(lifecycleOwner, logcatOutputSubscriber)
    }

    // Reads live LogCat output
    private fun logCatOutput(): LiveData<String> = liveData(
        context = lifecycleOwner.lifecycle.coroutineScope.coroutineContext
    ) {
        // Starting processes and the blocking line reads run on the IO dispatcher; emit hands each
        // line back to the LiveData.
        withContext(Dispatchers.IO) {
            // Clear the LogCat buffer
            Runtime.getRuntime().exec("logcat -c")
            // Read LogCat output
            val process = Runtime.getRuntime().exec("logcat")
            val bufferedReader = BufferedReader(
                InputStreamReader(process.inputStream, Charsets.UTF_8),
                DEFAULT_BUFFER_SIZE
            )
            // useLines closes the reader when the stream ends or the loop throws.
            bufferedReader.useLines { lines -> lines.forEach { emit(it) } }
        }
    }
}
