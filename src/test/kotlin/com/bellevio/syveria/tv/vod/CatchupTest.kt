package com.bellevio.syveria.tv.vod

import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import com.bellevio.syveria.tv.support.Host
import com.bellevio.syveria.tv.support.ScreenTest
import com.syveria.android.sdk.player.ui.MediaControllerView
import com.syveria.android.sdk.player.ui.SecureVideoView
import com.syveria.android.tv.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.Instant
import java.time.temporal.ChronoUnit

/** Catch-up: channels with recordings, a channel's own from the live player, and playback behind the subscription check. */
class CatchupTest : ScreenTest() {

    @Test
    fun recordingIsBlockedOnceTheSubscriptionEndedAndPlaysItsHlsUrl() {
        signInTo("alice", "alice123", "catchup")
        assertTrue(shows("Channel One") && shows("Evening News") && shows("30m"))
        // The operator's data: alice's subscription ended yesterday.
        val ended = Instant.now().minus(1, ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS)
        standIn.control("__stub/data", """{"section":"users","id":1,"set":{"deactivation_date":"$ended"}}""")
        try {
            click("Evening News")
            assertTrue(reach("nav_recording_player"))
            assertTrue(Host.until { player().blockView().isShowing() })
            assertTrue(played() == null)
        } finally {
            standIn.control("__stub/data", """{"section":"users","id":1,"set":{"deactivation_date":null}}""")
        }

        signInTo("alice", "alice123", "catchup")
        click("Evening News")
        assertTrue(reach("nav_recording_player"))
        assertTrue(Host.until { played()?.endsWith("/streams/rec-501.m3u8") == true })
        // it plays on; the controls, once hidden by themselves, are brought up again and read the recording's 30 minutes
        assertTrue(Host.until { position() >= 2000 })
        val controls = view<MediaControllerView>(R.id.playerControls)
        assertTrue(Host.until(10_000) { !controls.isVisible() })
        Host.press(activity, "UP")
        assertTrue(controls.isVisible())
        assertTrue(Host.until { controls.controllerView().textDuration.text.toString() == "30:00" })
        // UP to the time bar, whose RIGHT seeks a twentieth on (90 s)
        Host.press(activity, "UP")
        assertTrue(controls.controllerView().timeBar.isFocused)
        Host.press(activity, "RIGHT")
        assertTrue(Host.until { position() >= 90_000 })
    }

    @Test
    fun theLivePlayersRecordingsListTheChannelsAndPlayTheChosenOne() {
        play()
        Host.press(activity, "1")
        assertTrue(playing(1))
        assertTrue(shows("Recordings"))
        val recordings = generateSequence(find("Recordings")) { it.parent as? View }.first { it.isClickable }
        click("Recordings")
        assertTrue(shows("Evening News"))
        assertTrue(find("Cartoon Time") == null) // another channel's
        // the grid, set up again once the list arrived, keeps one spacing
        assertEquals(1, generateSequence(find("Evening News")) { it.parent as? View }.filterIsInstance<RecyclerView>().first().itemDecorationCount)
        // closed before its list arrives, the dialog is left alone by the late answer
        val dialogs = player!!.childFragmentManager
        (dialogs.findFragmentByTag("RecordingDialogFragment") as DialogFragment).dismissNow()
        recordings.performClick()
        dialogs.executePendingTransactions()
        (dialogs.findFragmentByTag("RecordingDialogFragment") as DialogFragment).dismissNow()
        Host.idle(1000)
        recordings.performClick()
        click("Evening News")
        assertTrue(reach("nav_recording_player"))
        assertTrue(Host.until { played()?.endsWith("/streams/rec-501.m3u8") == true })
    }

    private fun player() = view<SecureVideoView>(R.id.videoView)

    private fun position() = player().engine()?.currentPosition() ?: 0

    private fun played(): String? = (player().engine()?.getPlayerContainerView() as? PlayerView)
        ?.player?.currentMediaItem?.localConfiguration?.uri?.toString()
}
