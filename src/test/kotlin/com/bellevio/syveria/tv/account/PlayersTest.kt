package com.bellevio.syveria.tv.account

import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.bellevio.syveria.tv.support.Host
import com.bellevio.syveria.tv.support.ScreenTest
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Other players: a YouTube trailer of a movie goes by its key to the YouTube player; a cast's live stream plays in the PlayerFragment. */
@Config(qualifiers = "w960dp-h540dp-land-television")
class PlayersTest : ScreenTest() {
    @Test
    fun youtubeTrailerHandsItsKeyToThePlayer() {
        signInTo("alice", "alice123", "vod")
        assertTrue("at $destination", reach("home_movies"))
        click("The Long Harbour")
        assertTrue("at $destination", reach("nav_movie_detail"))
        assertTrue(shows("Trailer") && dpadTo("DOWN") { find("Trailer") } && inView(find("Trailer")))   // the remote reaches it in the header row, in view
        Host.press(activity, "ENTER")
        Host.idle(300)   // the new destination's fragment is committed
        assertTrue("at $destination", reach("nav_youtube_player"))

        // the box reports its network, as a device does to a new callback, and the player's page
        // (YouTube's iframe, not loaded here) reports ready as its script would
        val connectivity = activity.applicationContext.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
        Host.idle(300)
        val web = webView(activity.window.decorView)!!
        val bridge = shadowOf(web).getJavascriptInterface("YouTubePlayerBridge") as YouTubePlayerBridge
        bridge.sendYouTubeIFrameAPIReady()
        bridge.sendReady()
        assertTrue(Host.until { shadowOf(web).lastLoadedUrl.orEmpty().startsWith("javascript:loadVideo('lhTrailer11'") })
    }

    @Test
    fun castWatchLivePlaysTheCastStream() {
        home("politicians", "home_casts")
        click("Nora Vale")
        assertTrue("at $destination", reach("nav_cast_detail"))
        assertTrue(shows("Watch live") && dpadTo("DOWN") { find("Watch live") } && inView(find("Watch live")!!))
        Host.press(activity, "ENTER")
        Host.idle(300)   // the new destination's fragment is committed
        assertTrue("at $destination", reach("nav_player_fragment"))
        assertEquals(standIn.url + "streams/cast-1.m3u8", fragment!!.requireArguments().getString("media_url"))
    }

    private fun webView(v: View): WebView? = v as? WebView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }
}
