package com.bellevio.syveria.tv.account

import android.media.AudioManager
import android.media.MediaFormat
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import com.bellevio.syveria.tv.R
import com.bellevio.syveria.tv.support.Host
import com.bellevio.syveria.tv.support.ScreenTest
import com.github.mikephil.charting.charts.LineChart
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.configuration.AppProperties
import com.syveria.android.sdk.configuration.LocalConfiguration
import com.syveria.android.sdk.player.exo.ExoplayerModule
import com.syveria.android.sdk.player.ui.SecureVideoView
import com.syveria.android.sdk.storageDirectory
import com.syveria.android.sdk.utils.StoreKey
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.MediaCodecInfoBuilder.CodecCapabilitiesBuilder
import org.robolectric.shadows.ShadowMediaCodecList

/** Settings: each choice is stored and read back where the app uses it; a test release adds the video settings and the stream test. */
@Config(qualifiers = "w960dp-h540dp-land-television")
class SettingsTest : ScreenTest() {
    @Test
    fun choicesAreStoredAndTheLanguageChangesTheAppLocale() {
        // the build's switches for the optional rows
        SharedManager.properties = AppProperties(settingAdultEnabled = true, settingsAnimationEnabled = true, settingsSafePaddingEnabled = true)
        signInTo("alice", "alice123", "settings")
        assertTrue("at $destination", reach("home_settings_root"))

        choose("Location", "Brazil")
        assertEquals("br", StoreKey.PREFS_LOCATION_COUNTRY.asString())
        choose("Channel switching", "Left / Right")
        assertFalse(StoreKey.UI_CHANNEL_CHANGE_UP_DOWN.asBoolean())
        choose("Aspect ratio", "Zoom")
        assertEquals("zoom", StoreKey.VIDEO_ASPECT_RATIO.asString())

        toggle("Animations")
        assertTrue(StoreKey.UI_ANIMATION.asBoolean() && SharedManager.cache.animationEnable)
        toggle("Box Safe Padding")
        assertTrue(StoreKey.PREFS_SAFE_PADDING.asBoolean())

        // adult content only behind the PIN (created here, as none is stored yet)
        toggle("Adult content")
        assertTrue(shows("Create PIN"))
        assertFalse(StoreKey.PREFS_ADULT_CONTENT.asBoolean())
        "12341234".forEach { click(it.toString()) }
        assertTrue(Host.until { StoreKey.PREFS_ADULT_CONTENT.asBoolean() && SharedManager.cache.adult })

        choose("Language", "Español")
        assertEquals("es", StoreKey.PREFS_LANGUAGE_LOCALE.asString())
        assertTrue(Host.until { Locale.getDefault().language == "es" })
        assertEquals("es", activity.application.resources.configuration.locales[0].language)
        Host.idle(500)
        assertTrue(shows("Español"))   // the row names the stored language

        // read back where the app uses it: the next start pads the screen, where the build offers it
        SharedManager.local = SharedManager.local.run {
            LocalConfiguration(authSignInMethod, build = build, channelConfiguration = channelConfiguration,
                properties = mapOf("settings_safe_padding" to ""), appDesignConfiguration = appDesignConfiguration)
        }
        launch()
        val padding = activity.resources.getDimension(com.syveria.resources.R.dimen.home_root_padding).toInt()
        assertEquals(padding, view<View>(R.id.homeRootContainer).paddingLeft)

        // the live player shows the stored aspect ratio; with Left / Right chosen, Up opens the controls instead of
        // switching, and Right keeps the build's volume control (ChannelConfiguration), so the channel stays
        playFromHome()
        val video = player!!._binding!!.videoView
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, (video.engine()!!.getPlayerContainerView() as PlayerView).resizeMode)
        val audio = activity.getSystemService(AudioManager::class.java)
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0)
        Host.press(activity, "RIGHT")
        assertTrue(Host.until { audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 6 })
        repeat(2) { Host.press(activity, "UP"); Host.idle(200) }
        assertTrue(Host.until { player!!.channelStatView?.hasControllerFocused() == true })
        assertTrue("Right along the info bar", dpadTo("RIGHT") { find("Recordings") })
        assertEquals(3L, player!!.currentChannel.id)
    }

    @Test
    fun testReleaseOpensVideoSettingsAndTheStreamTest() {
        signInTo("alice", "alice123")
        // the build's test-release switch, as a test release has it
        SharedManager.local = SharedManager.local.run {
            LocalConfiguration(authSignInMethod, build = build, isTestRelease = true, channelConfiguration = channelConfiguration,
                appDesignConfiguration = appDesignConfiguration)
        }
        menu("settings")
        assertTrue("at $destination", reach("home_settings_root"))
        Host.idle(1000)
        toggle("Network statistics")
        val settingsList = generateSequence(find("Network statistics")) { it.parent as? View }.filterIsInstance<RecyclerView>().first()
        val settingsRows = settingsList.adapter!!.itemCount
        toggle("Advance Settings")
        assertTrue("at $destination", reach("nav_settings_video"))
        // the box's decoders (an encoder is left out of the list)
        ShadowMediaCodecList.addCodec(codec("OMX.box.avc.decoder", false))
        ShadowMediaCodecList.addCodec(codec("OMX.box.avc.encoder", true))
        click("Codecs")
        assertTrue(shows("OMX.box.avc.decoder"))
        assertTrue(find("OMX.box.avc.encoder") == null)
        click("OMX.box.avc.decoder")
        assertTrue(shows(activity.storageDirectory()!!))
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue("at $destination", reach("home_settings_root"))
        Host.idle(500)
        assertEquals("each row once", settingsRows, settingsList.adapter!!.itemCount)

        // the stream test offers its sample list; a chosen entry fills the address
        toggle("Video test")
        assertTrue("at $destination", reach("nav_settings_test"))
        val sample = "http://assets.example/pcxxjhjr/secure-live/axn/playlist.m3u8"
        click(sample)
        val input = view<EditText>(R.id.inputMediaUrl)
        assertEquals(sample, input.text.toString())

        // a stream of this machine plays, with the VLC choice falling back to ExoPlayer (no VLC in this build)
        val stream = standIn.url + "streams/ch-3.m3u8"
        input.setText(stream)
        view<CheckBox>(R.id.enable_hardware).isChecked = true
        view<View>(R.id.btnPlayStream).performClick()
        val engine = view<SecureVideoView>(R.id.videoView).engine()
        assertTrue(engine is ExoplayerModule)
        assertTrue(Host.until { (engine as ExoplayerModule).getExoPlayer()?.currentMediaItem?.localConfiguration?.uri?.toString() == stream })
        assertEquals(setOf(stream), StoreKey.PLAYER_TEST_HISTORY.asSetList())
        val form = listOf(R.id.enable_headers, R.id.enable_hardware, R.id.inputMediaUrl, R.id.list, R.id.btnPlayStream).map { view<View>(it) }
        assertTrue(form.none { it.isShown }) // off the playing video
        // the network statistics chosen above: one series a chart, a point per bandwidth estimate
        val speed = { view<LineChart>(R.id.player_stats_speed_chart).data?.getDataSetByIndex(0) }
        assertTrue(Host.until(30_000) { (speed()?.entryCount ?: 0) > 0 }) // the player estimates after 2 s of transfers or 512 kB
        assertTrue(speed()!!.label, speed()!!.label.startsWith("Conn Speed: "))
        // Back stops the player and lists the played stream first
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(Host.until { !view<SecureVideoView>(R.id.videoView).isShown })
        assertTrue(form.all { it.isShown } && shows(stream))
    }

    private fun codec(name: String, encoder: Boolean) = MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(encoder)
        .setCapabilities(CodecCapabilitiesBuilder.newBuilder()
            .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 1920, 1080)).setIsEncoder(encoder).setColorFormats(intArrayOf(21)).build()).build()

    private fun toggle(row: String) {
        assertTrue(row, scrollTo(row))
        click(row)
    }

    private fun choose(row: String, option: String) {
        toggle(row)
        click(option)
    }
}
