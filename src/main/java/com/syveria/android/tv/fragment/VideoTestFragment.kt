/*
 * Lets the user enter or pick a stream address, play it full screen and return to the form. The
 * play button checks the address, adds it to the stored history and calls loadStream, which hides
 * the form, builds a player engine and its options, and starts playback in the video view. Back
 * either leaves the screen while the form shows, or calls releaseVideoView to tear down the player
 * and rebuild the list. The current engine sits in playerEngine, which the lifecycle callbacks
 * resume, stop and destroy.
 */
package com.syveria.android.tv.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import com.rubensousa.dpadrecyclerview.spacing.DpadLinearSpacingDecoration
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.extentions.textString
import com.syveria.android.sdk.hideKeyboard
import com.syveria.android.sdk.player.PlayerEngine
import com.syveria.android.sdk.player.SecureMediaItem
import com.syveria.android.sdk.player.engine.PlayerInitOption
import com.syveria.android.sdk.player.exo.ExoHelper
import com.syveria.android.sdk.player.exo.ExoplayerModule
import com.syveria.android.sdk.player.exo.PlayerContentType
import com.syveria.android.sdk.player.exo.PlayerLatency
import com.syveria.android.sdk.player.ui.SecureVideoView
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.isTrue
import com.syveria.android.tv.isValidUrl
import com.syveria.android.tv.databinding.VideoTestFragmentBinding
import com.syveria.android.tv.widget.common.StringListAdapter
import com.syveria.resources.R

class VideoTestFragment : BaseFragment() {
    /**
     * Set in onCreateView; every access uses safe calls, so each step is skipped when it is null.
     */
    private var binding: VideoTestFragmentBinding? = null
    /**
     * Null until the first play; each loadStream replaces it with a new engine.
     */
    private var playerEngine: PlayerEngine? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = VideoTestFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.btnPlayStream?.setOnClickListener {
            binding?.inputMediaUrl?.textString()?.let { url ->
                if (url.isValidUrl() || url.startsWith("udp") || url.contains("/udp/")) {
                    // The history is read and written back as a whole set, so an address stays
                    // stored once however often it is played.
                    val set = StoreKey.PLAYER_TEST_HISTORY.asSetList().toMutableSet()
                    if (!set.contains(url))
                        set.add(url)
                    StoreKey.PLAYER_TEST_HISTORY.putSet(set)
                    // The keyboard is hidden before the form gives way to the video view.
                    activity?.hideKeyboard()
                    loadStream(url)
                }
            }
        }

        // Registered with viewLifecycleOwner, so the callback is removed when the view is
        // destroyed.
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (binding?.streamForm?.isVisible == true) {
                        // Switching the callback off first means later back presses no longer
                        // reach it, and navigation pops this screen.
                        this.isEnabled = false
                        findNavController().popBackStack()
                    } else {
                        // During playback, back returns to the form instead of leaving the screen.
                        releaseVideoView()
                    }
                }
            },
        )

        val offsetPixel = resources.getDimensionPixelOffset(R.dimen.dimen4dp)
        binding?.list?.addItemDecoration(DpadLinearSpacingDecoration.create(offsetPixel))
        setList()
    }

    private fun setList() {
        // The stored entries are reversed before the sample addresses are appended, so the samples
        // come last.
        val history = StoreKey.PLAYER_TEST_HISTORY.asSetList().toList().reversed().toMutableList()
        // Sample streams are always offered after the user's history
        if (!history.contains("http://assets.example/pcxxjhjr/secure-live/axn/playlist.m3u8"))
            history.add("http://assets.example/pcxxjhjr/secure-live/axn/playlist.m3u8")
        if (!history.contains("http://assets.example/miavlysv/secure-live/axn/playlist.m3u8"))
            history.add("http://assets.example/miavlysv/secure-live/axn/playlist.m3u8")
        val adapter = StringListAdapter()
        adapter.submitList(history)
        adapter.setSelectionListener {
            // The listener's value indexes the same list given to the adapter; choosing the second
            // row, for example, puts history[1] into the input.
            binding?.inputMediaUrl?.setText(history[it.toInt()])
        }
        binding?.list?.adapter = adapter
    }

    private fun loadStream(uri: String) {
        binding?.streamForm?.isVisible = false
        binding?.videoView?.isVisible = true
        val context = requireContext()
        // An exception from the class lookup or the constructor falls back to ExoplayerModule.
        playerEngine = try {
            if (isTrue(binding?.enableHardware?.isChecked)) {
                // The VLC engine is optional and loaded by reflection when present
                val moduleClass =
                    Class.forName("me.aap.fermata.engine.vlc.VlcPlayer")
                val moduleConstructor =
                    moduleClass.getConstructor(Context::class.java)
                moduleConstructor.newInstance(context) as? PlayerEngine
            } else {
                ExoplayerModule(context)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            ExoplayerModule(context)
        }

        (playerEngine as? ExoplayerModule)?.let { exo ->
            initExoListener(exo)
        }
        // If no configuration is available, watermark stays null.
        val configuration = SharedManager.safeOmsConfiguration()
        val watermark = configuration?.watermarks?.toWaterMark()

        // The stored access token is sent under "authorization" only when the headers box is
        // checked; otherwise the map is empty.
        val decryptHeaders = if (isTrue(binding?.enableHeaders?.isChecked)) {
            mapOf("authorization" to StoreKey.AUTH_ACCESS_TOKEN.asString())
        } else {
            mapOf()
        }

        // Most options come from stored preferences, and latency is fixed at NORMAL.
        val playerOption = PlayerInitOption(
            contentType = PlayerContentType.CHANNEL,
            enableDebugger = StoreKey.PLAYER_DEBUG_WINDOW.asBoolean(),
            aspectRatio = StoreKey.VIDEO_ASPECT_RATIO.asString(),
            preferAudioLanguage = StoreKey.PLAYER_PREFER_AUDIO_LANGUAGE.asString(),
            preferSubTitleLanguage = StoreKey.PLAYER_SUB_TITLE_DEFAULT_LANGUAGE.asString(),
            adContainer = isTrue(SharedManager.safeOmsConfiguration()?.adsOms?.channelAdsEnabled),
            requestUserAgent = StoreKey.SYVERIA_USER_AGENT.asString(),
            playerWaterMark = watermark,
            exoLoadController = ExoHelper().loadControl(PlayerLatency.NORMAL),
        )

        // The view is initialised with the engine and options before play is called.
        binding?.videoView?.initVideoView(playerEngine, playerOption)
        binding?.videoView?.play(SecureMediaItem(url = uri, properties = decryptHeaders))
    }

    /**
     * Reverses the visibility set by loadStream, then stops and destroys the view and engine and
     * rebuilds the list, so a newly played address appears.
     */
    private fun releaseVideoView() {
        binding?.streamForm?.isVisible = true
        binding?.videoView?.isVisible = false

        binding?.videoView?.stop()
        binding?.videoView?.destroy()
        playerEngine?.destroy()
        setList()
    }

    override fun onResume() {
        super.onResume()
        // Resumes whichever engine loadStream created last.
        playerEngine?.resume()
    }

    override fun onPause() {
        super.onPause()
        // Stops the current engine with false passed to stop.
        playerEngine?.stop(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Destroys the engine and the video view along with the view hierarchy.
        playerEngine?.destroy()
        binding?.videoView?.destroy()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun hasNavigationBar(): Boolean {
        // BaseFragment is told this screen has no navigation bar.
        return false
    }

    private fun showBufferLoader(show: Boolean) {
        // Passes the flag to the video view's loading indicator.
        binding?.videoView?.loading(show)
    }

    private fun initExoListener(player: ExoplayerModule) {
    }
}
