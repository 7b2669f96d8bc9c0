package com.bellevio.syveria.tv.sdk

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import com.bellevio.syveria.tv.SharedApplication
import com.bellevio.syveria.tv.support.AppTest
import com.bellevio.syveria.tv.support.Host
import com.bellevio.syveria.tv.support.StandIn
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.listeners.NativeCallback
import com.syveria.android.sdk.model.AppConfiguration
import com.syveria.android.sdk.model.AppMetaConfiguration
import com.syveria.android.sdk.player.PlayerEngineError
import com.syveria.android.sdk.player.PlayerEngineErrorListener
import com.syveria.android.sdk.player.PlayerEngineListener
import com.syveria.android.sdk.player.PlayerState
import com.syveria.android.sdk.player.SecureMediaItem
import com.syveria.android.sdk.player.engine.EngineType
import com.syveria.android.sdk.player.engine.PlayerInitOption
import com.syveria.android.sdk.player.exo.ExoplayerModule
import com.syveria.android.sdk.player.exo.PlayerContentType
import com.syveria.android.sdk.player.ui.SecureVideoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress

/** The ExoPlayer module in a SecureVideoView on streams served by this machine, and the UDP relay. */
class PlayerTest : AppTest() {
    /**
     * Filled from the player's callbacks and read inside Host.until polls, so each test starts
     * from the empty lists of its own instance.
     */
    private val states = mutableListOf<PlayerState>()
    private val errors = mutableListOf<PlayerEngineError>()
    private val blockViews = mutableListOf<Boolean>()

    /** A video view in a screen of its own, its errors handed on with the view as the fragments do. */
    private fun videoView(): Pair<SecureVideoView, ExoplayerModule> {
        // A plain AppCompatActivity built by Robolectric gives the view a window of its own, apart
        // from the app's screens.
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val video = SecureVideoView(screen)
        screen.setContentView(video)
        val engine = ExoplayerModule(screen)
        video.initVideoView(engine, PlayerInitOption(screen, PlayerContentType.CHANNEL,
            playerEngineListener = object : PlayerEngineListener {
                override fun onPlayerStateChanged(oldState: PlayerState, newState: PlayerState) { states += newState }
                override fun onPlayerBlockViewUpdate(visible: Boolean) { blockViews += visible }
            },
            onPlayerErrorListener = object : PlayerEngineErrorListener {
                override fun onPlayerError(error: PlayerEngineError, videoView: SecureVideoView?) {
                    errors += error
                    // The safe calls pass nothing on when SharedManager has no listeners or no
                    // error listener set.
                    SharedManager.listeners?.onPlayerEngineErrorListener?.onPlayerError(error, video)
                }
            }))
        return video to engine
    }

    @Test
    fun streamFromThisMachinePlays() {
        val (video, engine) = videoView()
        video.play(SecureMediaItem(url = standIn.url + "streams/ch-1.m3u8", isLiveStream = true))
        // Playing: the engine takes its block view away (the sample stream holds no samples and ends at once).
        assertTrue("playing, states $states, error ${engine.getExoPlayer()?.playerError}", Host.until(30_000) { blockViews == listOf(true, false) })
        // Only the first two states are checked, because the stream ends at once and further
        // states may follow.
        assertEquals(listOf(PlayerState.BUFFERING, PlayerState.READY), states.take(2))
        assertTrue(errors.isEmpty())
    }

    @Test
    fun missingStreamShowsTheApplicationsBlockView() {
        val (video, _) = videoView()
        video.play(SecureMediaItem(url = standIn.url + "streams/missing/none.m3u8", isLiveStream = true))
        assertTrue("error reported", Host.until(20_000) { errors.isNotEmpty() })
        assertTrue(video.blockView().isShowing())
        val texts = listOf(com.syveria.android.sdk.R.id.textTitle, com.syveria.android.sdk.R.id.textSubTitle)
            .map { video.blockView().findViewById<TextView>(it).text.toString() }
        assertEquals("ERROR: 404", texts[0])
        assertTrue(texts[1], texts[1].startsWith("Media not available"))
    }

    @Test
    fun encryptedUdpGoesThroughTheRelay() {
        // Turns UDP encryption on in the app configuration; output is set only when the callback
        // reports isUdpEncrypted, otherwise it stays null and output!! below throws.
        SharedManager.appConfiguration = AppConfiguration(meta = AppMetaConfiguration(udpEncryption = true))
        // The relay's input port is taken free on this machine so the test packet can be sent to
        // it.
        val input = StandIn.freePort()
        var output: String? = null
        val app = ApplicationProvider.getApplicationContext<SharedApplication>()
        app.startChannelDecrypt(EngineType.EXO_PLAYER, "udp://@127.0.0.1:$input", object : NativeCallback {
            override fun onDecrypted(url: String, isUdpEncrypted: Boolean) { output = url.takeIf { isUdpEncrypted } }
        })
        try {
            DatagramSocket(output!!.substringAfterLast(':').toInt()).use { receiver ->
                receiver.soTimeout = 3000
                // Each byte is its index plus 0x47, so a reordered or shifted packet would not
                // compare equal.
                val sent = ByteArray(188) { (it + 0x47).toByte() }
                DatagramSocket().use { it.send(DatagramPacket(sent, sent.size, InetAddress.getLoopbackAddress(), input)) }
                // The buffer is larger than the packet, and copyOf(got.length) trims it to the
                // bytes received so the comparison is exact.
                val got = DatagramPacket(ByteArray(2048), 2048).also { receiver.receive(it) }
                assertEquals(sent.toList(), got.data.copyOf(got.length).toList())
            }
        } finally {
            // Stopping the relay in finally frees it even when receive fails, for example by
            // timing out after the 3000 ms set above.
            app.stopChannelDecrypt()
        }
    }
}
