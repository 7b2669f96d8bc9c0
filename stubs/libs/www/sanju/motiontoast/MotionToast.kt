/*
 * Stand-in for the MotionToast library's MotionToast (www.sanju.motiontoast), which no registry
 * here serves. Written from this project's calls, not from the library: shows the title and the
 * message as a plain android.widget.Toast at the given gravity, long for durations above the
 * short toast's two seconds. The style and the font are not drawn by a plain toast.
 */
package www.sanju.motiontoast

import android.app.Activity
import android.graphics.Typeface
import android.widget.Toast

object MotionToast {

    @JvmStatic
    fun darkColorToast(
        context: Activity,
        title: String?,
        message: String,
        style: MotionToastStyle,
        position: Int,
        duration: Long,
        font: Typeface?
    ) {
        val text = if (title.isNullOrEmpty()) message else "$title\n$message"
        val length = if (duration > 2000L) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
        Toast.makeText(context, text, length).apply { setGravity(position, 0, 0) }.show()
    }
}
