package com.bellevio.syveria.tv.account

import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.bellevio.syveria.tv.support.Host
import com.bellevio.syveria.tv.support.ScreenTest
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Other players (issue 16): a YouTube trailer of a movie goes by its key to the YouTube player. */
class PlayersTest : ScreenTest() {
    @Test
    fun youtubeTrailerHandsItsKeyToThePlayer() {
        signInTo("alice", "alice123", "vod")
        assertTrue("at $destination", reach("home_movies"))
        click("The Long Harbour")
        assertTrue("at $destination", reach("nav_movie_detail"))
        click("Trailer")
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

    private fun webView(v: View): WebView? = v as? WebView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }
}
