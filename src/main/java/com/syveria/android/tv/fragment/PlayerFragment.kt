/*
 * Plays one media item on a TV screen from fragment arguments, with a control overlay and dialogs
 * for choosing subtitle and audio tracks. onViewCreated first runs initPlayer, which gets a shared
 * engine, sets up the video view with stored preferences and listeners, and gives the same engine
 * to the control overlay; only after that are the title metadata set and the "media_url" argument
 * played. Engine state changes drive the loading indicator, the block view and the overlay's
 * play/pause state, while key presses and the back button show or hide the overlay. Every use of
 * the binding goes through a safe call, so a callback that runs with no binding does nothing.
 */
package com.syveria.android.tv.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.navigation.fragment.findNavController
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.network.videoStorageUrl
import com.syveria.android.sdk.player.MediaControllerListener
import com.syveria.android.sdk.player.PlayerEngine
import com.syveria.android.sdk.player.PlayerEngineError
import com.syveria.android.sdk.player.PlayerEngineErrorListener
import com.syveria.android.sdk.player.PlayerEngineListener
import com.syveria.android.sdk.player.PlayerState
import com.syveria.android.sdk.player.SecureMediaItem
import com.syveria.android.sdk.player.engine.PlayerInitOption
import com.syveria.android.sdk.player.exo.ExoHelper
import com.syveria.android.sdk.player.exo.PlayerContentType
import com.syveria.android.sdk.player.exo.PlayerLatency
import com.syveria.android.sdk.player.ui.SecureVideoView
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.tv.databinding.PlayerFragmentBinding
import com.syveria.android.tv.widget.dialog.OptionDialogFragment
import com.syveria.android.tv.widget.dialog.OptionDialogType
import com.syveria.android.tv.widget.dialog.OptionListItem
import com.syveria.resources.R
import timber.log.Timber

class PlayerFragment : BaseFragment() {
    /**
     * Set in onCreateView and read with safe calls throughout the fragment.
     */
    private var _binding: PlayerFragmentBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = PlayerFragmentBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before play below, so the video view already has its engine, options and listeners
        // when playback starts.
        initPlayer()
        _binding?.playerControls?.setMeta(mapOf("title" to arguments?.getString("title"), "sub_title" to arguments?.getString("sub_title")))
        // With no "media_url" argument nothing is played; a missing "live" flag counts as false,
        // so the item is treated as video on demand.
        arguments?.getString("media_url")?.let { mediaUrl ->
            _binding?.videoView?.play(
                SecureMediaItem(
                    url = mediaUrl.videoStorageUrl(),
                    isLiveStream = arguments?.getBoolean("live") ?: false
                )
            )
        }
        // Handle the back button event
        val callback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
            // The first press with the overlay visible only hides it. A later press disables this
            // callback so it stops catching back presses, then pops the fragment off the back
            // stack.
            override fun handleOnBackPressed() {
                if(_binding?.playerControls?.visibility == View.VISIBLE){
                    _binding?.playerControls?.hide()
                }else{
                    isEnabled = false
                    findNavController().popBackStack()
                }
            }
        }
        // Tied to viewLifecycleOwner, so the callback is removed along with this view.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, callback)
    }

    override fun ecoModeEnter() {
        _binding?.videoView?.pause()
    }

    /**
     * Resumes with prepare set to false, pairing with the pause in ecoModeEnter.
     */
    override fun ecoModeExit() {
        _binding?.videoView?.resume(prepare = false)
    }

    private fun initPlayer(){
        // This same engine is later passed to the control overlay, so the overlay and the video
        // view act on one player.
        val engine = SharedManager.preparePlayerEngine(requireContext())
        _binding?.videoView?.run {
            // Ads are enabled only when a configuration exists and its vodAdsEnabled is true;
            // without a configuration the value is false and the watermark is null.
            initVideoView(
                engine = engine,
                options = PlayerInitOption (
                    activity = activity,
                    contentType = PlayerContentType.VOD,
                    enableLogger = StoreKey.PLAYER_LOGGER_WINDOW.asBoolean(),
                    aspectRatio = StoreKey.VIDEO_ASPECT_RATIO.asString(),
                    enableDebugger = StoreKey.PLAYER_DEBUG_WINDOW.asBoolean(),
                    requestUserAgent = StoreKey.SYVERIA_USER_AGENT.asString(),
                    preferAudioLanguage = StoreKey.PLAYER_PREFER_AUDIO_LANGUAGE.asString(),
                    preferSubTitleLanguage = StoreKey.PLAYER_SUB_TITLE_DEFAULT_LANGUAGE.asString(),
                    adContainer = SharedManager.safeOmsConfiguration()?.adsOms?.vodAdsEnabled ?: false,
                    playerWaterMark = SharedManager.safeOmsConfiguration()?.watermarks?.toWaterMark(),
                    exoLoadController = ExoHelper().loadControl(PlayerLatency.HIGH_LATENCY),
                    playerEngineListener = object : PlayerEngineListener {
                        override fun onPlayerBlockViewUpdate(isVisible: Boolean) {
                            when(isVisible){
                                false -> {
                                    _binding?.videoView?.tempBlockBlackView(visible = false)
                                }

                                else -> {
                                    // If the block view is already showing, the method returns
                                    // early, and the temporary black view is not turned on over
                                    // it.
                                    _binding?.videoView?.blockView()?.isShowing()?.let {
                                        if (it){
                                            return
                                        }
                                    }
                                    _binding?.videoView?.tempBlockBlackView(visible = true)
                                }
                            }
                        }

                        override fun onPlayerStateChanged(
                            oldState: PlayerState,
                            newState: PlayerState
                        ) {
                            // Ignores state changes that arrive once the fragment is no longer
                            // added.
                            if (!isAdded) return
                            Timber.v("PlayerEvent: State from ${oldState.name} TO ${newState.name}")
                            _binding?.playerControls?.setPlayerState(newState)
                            // LOADING and BUFFERING show the loader. READY hides it, shows the
                            // video, removes the block view and marks the controls as playing. END
                            // marks them paused and shows the overlay. Other states only update
                            // the controls' state.
                            when (newState) {
                                PlayerState.LOADING -> {
                                    _binding?.videoView?.run {
                                        loading(true)
                                    }
                                }

                                PlayerState.READY -> {
                                    _binding?.videoView?.run {
                                        loading(false)
                                        videoView(true)
                                        hideBlockView()
                                    }
                                    _binding?.playerControls?.onPlayPauseChanged(true)
                                }

                                PlayerState.BUFFERING -> {
                                    _binding?.videoView?.loading(true)
                                }

                                PlayerState.END -> {
                                    _binding?.playerControls?.onPlayPauseChanged(false)
                                    _binding?.playerControls?.show()
                                }

                                else -> {}
                            }
                        }
                    },
                    onPlayerErrorListener = object : PlayerEngineErrorListener {
                        override fun onPlayerError(
                            error: PlayerEngineError,
                            videoView: SecureVideoView?
                        ) {
                            // Forwards the error to the shared listener only if one is registered.
                            // It passes this fragment's video view rather than the videoView
                            // parameter.
                            SharedManager.listeners?.onPlayerEngineErrorListener?.onPlayerError(error, _binding?.videoView)
                        }
                    })
            )
        }
        _binding?.playerControls?.setPlayer(engine)
        _binding?.playerControls?.setMediaController(object : MediaControllerListener{
            // Titles are mapped in track order, so the index chosen in the dialog points back to
            // the same entry in subtitles. Example: tracks [en, fr] with index 1 selects fr.
            override fun mediaSubTitlePressed(engine: PlayerEngine) {
                _binding?.playerControls?.hide()
                val subtitles = engine.subtitleTracks()
                val titles = subtitles.map { it.name }
                if (subtitles.isNotEmpty()) {
                    showTracks("SubTitle Tracks", titles) { index ->
                        // This callback will be called with the selected subtitle track's index
                        engine.selectSubtitleTrack(subtitles[index])
                    }
                }else{
                    parentActivity()?.showNotification("No sub title tracks available.")
                }
            }

            // Works the same way as the subtitle handler. Its empty-list message comes from a
            // string resource rather than a literal.
            override fun mediaAudioTrackPressed(engine: PlayerEngine) {
                _binding?.playerControls?.hide()
                val audios = engine.audioTracks()
                val titles = audios.map { it.name }
                if (audios.isNotEmpty()) {
                    showTracks("Audio Tracks", titles) { index ->
                        // This callback will be called with the selected audio track's index
                        engine.selectAudioTrack(audios[index])
                    }
                }else{
                    parentActivity()?.showNotification(getString(R.string.player_audio_tracks_not_found))
                }
            }

            override fun onScalePressed() {
                super.onScalePressed()
                _binding?.videoView?.run {
                    setResizeMode(null)
                }
            }
        })
    }


    /**
     * Each option gets its list position as its id. For example, ["English", "French"] becomes
     * ("0", "English") and ("1", "French"). A null list shows no dialog.
     */
    private fun showTracks(title:String, tracks: List<String>?, callback: SharedCallback<Int>){
        tracks?.let {
            val optionDialog = OptionDialogFragment()
            val options = it.mapIndexed { i, s -> OptionListItem(i.toString(), s) }
            val bundle = Bundle()
            bundle.putSerializable("type", OptionDialogType.CONFIRM)
            bundle.putString("title", title)
            bundle.putString("message", "")
            bundle.putParcelableArrayList("options", ArrayList(options))
            optionDialog.arguments = bundle
            // The dialog's Int goes straight to the caller, which uses it as a list index, and
            // then the dialog is dismissed.
            optionDialog.selectionListener = SharedCallback {i ->
                callback.onCallback(i)
                optionDialog.dismiss()
            }
            optionDialog.show(childFragmentManager, "OptionDialog")
        }
    }

    /**
     * Returns true for every key. While the overlay is visible nothing else happens here.
     * Otherwise the centre key, the four D-pad directions or the menu key show the overlay, and
     * any other key does nothing.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if(_binding?.playerControls?.isVisible()==true) return true
        when(keyCode){
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_MENU-> _binding?.playerControls?.show()
            else -> {}
        }
        return true
    }

    override fun onPause() {
        super.onPause()
        // Pauses playback whenever the fragment pauses, separately from eco mode.
        _binding?.videoView?.pause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the controls before destroying the video view. The binding field itself keeps
        // its reference.
        _binding?.playerControls?.release()
        _binding?.videoView?.destroy()
    }

    override fun hasNavigationBar() = false
}
