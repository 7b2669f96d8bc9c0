package com.bellevio.syveria.tv.live

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bellevio.syveria.tv.support.Host
import com.bellevio.syveria.tv.support.ScreenTest
import com.syveria.android.tv.adapter.holder.shared.ChannelListAdapter
import com.syveria.android.tv.fragment.ChannelPlayFragment
import org.junit.Assert.assertTrue

/** The live player reached from home, for the tests of what its menus open. */
abstract class LiveScreen : ScreenTest() {
    val player get() = fragment as? ChannelPlayFragment
    fun playing(channel: Long) = Host.until { player?.currentChannel?.id == channel }

    private fun channelItems(view: View = activity.window.decorView): List<View> =
        if ((view.parent as? RecyclerView)?.adapter is ChannelListAdapter) listOf(view)
        else if (view is ViewGroup) (0 until view.childCount).flatMap { channelItems(view.getChildAt(it)) } else emptyList()

    /** Signed in, then the first channel of the home screen's channel row (channel 3). */
    fun play() {
        signInTo("alice", "alice123")
        playFromHome()
    }

    /** From the home screen, the first channel of its channel row (channel 3). */
    fun playFromHome() {
        assertTrue(Host.until { channelItems().isNotEmpty() })
        Host.idle(500)
        channelItems().first().requestFocus()
        Host.press(activity, "ENTER")
        assertTrue("at $destination", reach("nav_channel_play") && playing(3))
        Host.idle(500)
    }
}
