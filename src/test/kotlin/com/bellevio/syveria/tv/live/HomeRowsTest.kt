/*
 * Drives the home screen after sign-in on a landscape TV-sized screen, checking the menu-contents
 * row, the channel preview and the hand-off to the channel player. A depth-first view walk
 * collects the item views of any RecyclerView whose adapter is of a given class. The stream is
 * read from the ExoPlayer behind a SecureVideoView. The steps must run in this order: sign in,
 * wait for the rows, focus the first channel to start its preview, open the menu with LEFT, close
 * it with BACK, then click the same card to play it.
 */
package com.bellevio.syveria.tv.live

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bellevio.syveria.tv.R
import com.bellevio.syveria.tv.support.ScreenTest
import com.bellevio.syveria.tv.support.Host
import com.syveria.android.sdk.player.exo.ExoplayerModule
import com.syveria.android.sdk.player.ui.SecureVideoView
import com.syveria.android.tv.adapter.holder.shared.AppSimpleListAdapter
import com.syveria.android.tv.adapter.holder.shared.ChannelListAdapter
import com.syveria.android.tv.fragment.ChannelPlayFragment
import com.syveria.android.tv.fragment.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

@Config(qualifiers = "w960dp-h540dp-land-television")
/** The home rows after sign-in; highlighting a channel previews it, a click plays it. */
class HomeRowsTest : ScreenTest() {
    /**
     * Collects every view whose direct parent is a RecyclerView with an adapter of the given
     * class, starting from the window's decor view, so items of all matching rows are found in
     * layout order.
     */
    private fun items(adapter: Class<*>): List<View> {
        val found = mutableListOf<View>()
        fun walk(v: View) {
            // Comparing with true makes a parent that is no RecyclerView, or one with no adapter,
            // count as no match rather than null.
            if ((v.parent as? RecyclerView)?.adapter?.let { adapter.isInstance(it) } == true) found += v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return found
    }

    /**
     * Gives the URI of the media item the ExoPlayer now holds, or null when the view is null, its
     * engine is no ExoplayerModule, or any step has nothing.
     */
    private fun streamOf(view: SecureVideoView?) =
        (view?.engine() as? ExoplayerModule)?.getExoPlayer()?.currentMediaItem?.localConfiguration?.uri?.toString()

    @Test
    fun homeShowsMenuContentsAndChannelsThenPreviewsAndPlays() {
        launch()
        signIn("alice", "alice123")
        assertTrue("at $destination", reach("nav_home_fragment"))
        assertTrue(screenTexts().toString(), Host.until { "Recommended channels" in screenTexts() })
        assertEquals(3, items(AppSimpleListAdapter::class.java).size)

        // Recommended channels rank by the stand-in's recommendation, highest first: 3, then 1.
        val home = fragment as HomeFragment
        Host.idle(1000)
        assertTrue("the backdrop in view", Host.until { inView(home.binding!!.videoView.findViewById(R.id.imageView)) })
        val channel = items(ChannelListAdapter::class.java).first()
        assertTrue(channel.requestFocus())
        // Focusing the first recommended card makes the home fragment's channel view model load
        // channel 3, and the preview stream checked next follows from that.
        assertTrue(Host.until { home.channelViewModel?.channel?.value?.data?.id == 3L })
        assertTrue("preview plays", Host.until { streamOf(home.binding?.videoView) == standIn.url + "streams/ch-3.m3u8" })

        // LEFT twice on a row's first card opens the menu, on Home (the collapsed menu takes no focus)
        repeat(2) { Host.press(activity, "LEFT") }
        assertTrue(Host.until { menuFocus() == "Home" })
        Host.press(activity, "BACK")

        // The click goes to the card focused earlier, so the player must open on channel 3.
        channel.performClick()
        assertTrue("at $destination", reach("nav_channel_play"))
        assertTrue(Host.until { (fragment as? ChannelPlayFragment)?.currentChannel?.id == 3L })
    }
}
