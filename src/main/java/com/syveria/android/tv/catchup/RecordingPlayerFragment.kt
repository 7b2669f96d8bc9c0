/*
 * Plays a single catch-up recording on a TV screen and lets the viewer step to the next or
 * previous recording. The recording in the fragment arguments seeds the CatchupViewModel in
 * onCreate, and it is loaded again in onViewCreated once the recycler, the player, the back
 * handling and the playlist observer are set up. Each load first checks the account subscription
 * through OmsManager and plays only when that check succeeds. The next and previous buttons stop
 * playback and ask the view model for another playlist, whose Success result comes back through
 * the observer and loads the new recording. Async callbacks reach the views through the nullable
 * _binding, which onDestroyView clears, so late callbacks do nothing.
 */
package com.syveria.android.tv.catchup

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.OnViewHolderSelectedListener
import com.rubensousa.dpadrecyclerview.ParentAlignment
import com.rubensousa.dpadrecyclerview.spacing.DpadLinearSpacingDecoration
import com.rubensousa.dpadrecyclerview.spacing.DpadSpacingLookup
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.catchup.EpgProgrammeRecording
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.toApiError
import com.syveria.android.sdk.network.OmsManager
import com.syveria.android.sdk.network.catchupStorageUrl
import com.syveria.android.sdk.network.response.AuthResponse
import com.syveria.android.sdk.network.retrofit.APIResponse
import com.syveria.android.sdk.player.MediaControllerListener
import com.syveria.android.sdk.player.PlayerEngine
import com.syveria.android.sdk.player.PlayerEngineListener
import com.syveria.android.sdk.player.PlayerState
import com.syveria.android.sdk.player.SecureMediaItem
import com.syveria.android.sdk.player.engine.PlayerInitOption
import com.syveria.android.sdk.player.exo.ExoHelper
import com.syveria.android.sdk.player.exo.ExoplayerModule
import com.syveria.android.sdk.player.exo.PlayerContentType
import com.syveria.android.sdk.player.exo.PlayerLatency
import com.syveria.android.sdk.player.model.BlockMessage
import com.syveria.android.sdk.toApiError
import com.syveria.android.sdk.toSegmentation
import com.syveria.android.sdk.utils.ErrorCodes
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.sdk.utils.format
import com.syveria.android.sdk.viewmodel.CatchupViewModel
import com.syveria.android.sdk.viewmodel.CatchupViewModelParams
import com.syveria.android.sdk.viewmodel.repository.CatchupApiRepository
import com.syveria.android.tv.HomeActivity
import com.syveria.android.tv.databinding.MediaPlayerFragmentBinding
import com.syveria.android.tv.extension.tvApplication
import com.syveria.android.tv.fragment.BaseFragment
import com.syveria.android.tv.widget.DpadStateHolder
import com.syveria.android.tv.widget.dialog.OptionDialogFragment
import com.syveria.android.tv.widget.dialog.OptionDialogType
import com.syveria.android.tv.widget.dialog.OptionListItem
import com.syveria.resources.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * Implements MediaControllerListener so that the player controls report subtitle, audio, scale and
 * eco-mode events to this fragment; initPlayer registers it with setMediaController(this).
 */
class RecordingPlayerFragment : BaseFragment(), MediaControllerListener {

    /**
     * When false, setupRecyclerView turns off parent alignment and spaces every row; when true,
     * the first row gets a separate header decoration instead.
     */
    private var showHeader: Boolean = false
    /**
     * -1 means no row has been selected yet; it is updated on each selection and restored when the
     * recycler is set up again.
     */
    private var selectedPosition = -1
    private val stateHolder = DpadStateHolder()
    /**
     * Created in onCreate; callers go through ?. so a missing view model means no playlist updates
     * and no fetches.
     */
    private var viewModel: CatchupViewModel? = null

    /**
     * Set only between onCreateView and onDestroyView; network and player callbacks use it
     * directly so they become no-ops after the view is gone.
     */
    var _binding: MediaPlayerFragmentBinding? = null
    /**
     * Throws if read outside the view lifecycle, so only code that runs while the view exists uses
     * it.
     */
    private val binding: MediaPlayerFragmentBinding
        get() = _binding!!


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reads the "recording" argument with the typed getParcelable on API 33 and above, and
        // with the deprecated untyped call on older releases.
        val recording: EpgProgrammeRecording? =
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                arguments?.getParcelable("recording", EpgProgrammeRecording::class.java)
            } else {
                @Suppress("DEPRECATION")
                arguments?.getParcelable("recording")
            }

        // The factory receives the recording id as a string, for example an id of 42 becomes "42";
        // with no argument the id passed is null.
        val repo = CatchupApiRepository(SharedManager.catchEndpoint())
        viewModel = ViewModelProvider(
            this,
            CatchupViewModel.Factory(CatchupViewModelParams(repository = repo, recordingId = recording?.id?.toString()))
        ).get(CatchupViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager attaches the returned root view
        // itself.
        _binding = MediaPlayerFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initPlayer runs inside setupUi before loadRecording, so the video view already has its
        // engine when play is called.
        setupRecyclerView()
        setupUi()
        setObservables()


        // Use Parcelable in player
        val recording: EpgProgrammeRecording? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arguments?.getParcelable("recording", EpgProgrammeRecording::class.java)
            } else {
                @Suppress("DEPRECATION")
                arguments?.getParcelable("recording")
            }
        // Starts playback right away from the argument; a later playlist Success may load a
        // recording again. With no argument nothing plays until the playlist delivers one.
        recording?.let { loadRecording(it) }
    }

    private fun setupUi() {

        initPlayer()

        // Each back press closes one layer in order: the recycler first, then the controls, and
        // only then leaves the screen.
        val backCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                Timber.v("On back pressed.")
                if (binding.recyclerView.isVisible) {
                    binding.recyclerView.visibility = View.GONE
                } else if (binding.playerControls.isVisible) {
                    binding.playerControls.hide()
                } else {
                    // Disabled before popping so that this callback stops taking back presses
                    // while the fragment is leaving.
                    isEnabled = false
                    findNavController().popBackStack()
                }
            }
        }
        // Bound to viewLifecycleOwner, so the callback is removed when the view is destroyed and
        // is added again with a new view.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, backCallback)

    }

    private fun setObservables() {
        // The playlist LiveData carries an APIResponse; keys is the response, not a list of keys.
        viewModel?.playlist?.observe(viewLifecycleOwner) { keys ->
            when (keys) {
                is APIResponse.Loading -> {
                    binding.videoView.loading(true)
                }
                is APIResponse.Exception -> {
                    // Thrown errors always show a block view built from the throwable.
                    binding.videoView.showBlockView(keys.throwable.toApiError().blockMessage())
                }
                is APIResponse.Failure -> {
                    // A failure shows a block view only when its errorMessage converts to an API
                    // error with a block message; otherwise the screen stays as it is.
                    keys.errorMessage.toApiError()?.blockMessage()?.let { binding.videoView.showBlockView(it) }
                }
                is APIResponse.Success -> {
                    val recording = keys.data.recording
                    if (recording != null) {
                        loadRecording(recording)
                    }

                    // The next and previous buttons are shown or hidden on every Success, so they
                    // always match the latest playlist.
                    if(keys.data.nextRecording == null) {
                        binding.playerControls.controllerView().btnNext.visibility = View.GONE
                    } else {
                        binding.playerControls.controllerView().btnNext.visibility = View.VISIBLE
                        // The click stops and releases current playback before fetching, and the
                        // fetched playlist comes back through this observer, which installs fresh
                        // listeners.
                        binding.playerControls.controllerView().btnNext.setOnClickListener {
                            keys.data.nextRecording?.let { nextRecording ->
                                val id = nextRecording.id.toString()

                                _binding?.videoView?.stop(true)

                                viewModel?.fetchRecordingPlaylist(id)
                            }
                        }
                    }


                    if(keys.data.lastRecording == null) {
                        binding.playerControls.controllerView().btnPrevious.visibility = View.GONE
                    } else {
                        binding.playerControls.controllerView().btnPrevious.visibility = View.VISIBLE
                        // Works like the next button, using lastRecording as the previous item.
                        binding.playerControls.controllerView().btnPrevious.setOnClickListener {
                            keys.data.lastRecording?.let { lastRecording ->
                                val id = lastRecording.id.toString()

                                _binding?.videoView?.stop(true)

                                viewModel?.fetchRecordingPlaylist(id)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun initPlayer() {

        // Holds the one pending loading or buffering timeout. Every state change cancels it
        // before a new one may start, so entering LOADING restarts its timeout. The
        // jobs run in lifecycleScope and end with the fragment.
        var bufferQueue : Job? = null

        // One engine instance is shared by the video view and by the controls through setPlayer
        // below, so both act on the same playback.
        val engine = ExoplayerModule(requireContext())

        // The watermark is null when no OMS configuration is available.
        val wm = SharedManager.safeOmsConfiguration()?.watermarks?.toWaterMark()
        // adContainer is true only when catchupAdsEnabled is exactly true; a missing configuration
        // or flag counts as false.
        binding.videoView.initVideoView(
            engine = engine,
            options = PlayerInitOption(
                contentType = PlayerContentType.VOD,
                enableLogger = StoreKey.PLAYER_LOGGER_WINDOW.asBoolean(),
                enableDebugger = StoreKey.PLAYER_DEBUG_WINDOW.asBoolean(),
                requestUserAgent = StoreKey.SYVERIA_USER_AGENT.asString(),
                preferAudioLanguage = StoreKey.PLAYER_PREFER_AUDIO_LANGUAGE.asString(),
                preferSubTitleLanguage = StoreKey.PLAYER_SUB_TITLE_DEFAULT_LANGUAGE.asString(),
                adContainer = SharedManager.safeOmsConfiguration()?.adsOms?.catchupAdsEnabled == true,
                playerWaterMark = wm,
                exoLoadController = ExoHelper().loadControl(PlayerLatency.HIGH_LATENCY),
                playerEngineListener = object : PlayerEngineListener {
                    // The temporary black cover is only shown when no real block view is already
                    // on screen, so an error message is not hidden behind it.
                    override fun onPlayerBlockViewUpdate(visible: Boolean) {
                        if(visible) {
                            val isShownBlockView = _binding?.videoView?.blockView()?.isShowing() ?: false
                            if(isShownBlockView) return

                            _binding?.videoView?.tempBlockBlackView(true)
                        }else {
                            _binding?.videoView?.tempBlockBlackView(false)
                        }
                    }
                    override fun onPlayerStateChanged(prevState: PlayerState, state: PlayerState) {
                        // State changes that arrive after the fragment is detached are ignored.
                        if (!isAdded) return
                        Timber.v("PlayerEvent: State from ${prevState.name} TO ${state.name}")
                        _binding?.playerControls?.setPlayerState(state)
                        if (state != PlayerState.BUFFERING) {
                            bufferQueue?.cancel()
                        }
                        when(state) {
                            // Example: LOADING followed by READY within two seconds cancels the
                            // job, so the spinner never appears.
                            PlayerState.LOADING -> {
                                bufferQueue = lifecycleScope.launch {
                                    onLoadingTimeout()
                                }
                            }
                            PlayerState.BUFFERING -> {
                                bufferQueue?.cancel()
                                bufferQueue = lifecycleScope.launch {
                                    onBufferingTimeout()
                                }
                            }
                            // READY marks the controls as playing and clears both the spinner and
                            // any block view left from a previous load.
                            PlayerState.READY -> {
                                _binding?.playerControls?.onPlayPauseChanged(true)
                                _binding?.videoView?.loading(false)
                                _binding?.videoView?.hideBlockView()
                            }
                            // At the end, the controls are shown with play/pause in the paused
                            // state so the viewer can choose what to do next.
                            PlayerState.END -> {
                                _binding?.playerControls?.onPlayPauseChanged(false)
                                _binding?.playerControls?.show()
                            }
                            else -> {
                                // skip
                            }
                        }
                    }
                }
            )
        )

        binding.playerControls.setPlayer(engine)
        // Control events such as track and scale presses come back to this fragment through the
        // MediaControllerListener methods.
        binding.playerControls.setMediaController(this)
    }


    /**
     * Eco mode pauses playback; leaving it calls resume with false.
     */
    override fun ecoModeEnter() {
        _binding?.videoView?.pause()
    }

    override fun ecoModeExit() {
        _binding?.videoView?.resume(false)
    }

    /**
     * Runs in bufferQueue: a LOADING state that lasts past the delay shows the spinner, and READY
     * hides it again. Any other state cancels the job first.
     */
    private suspend fun onLoadingTimeout() {
        delay(2_000)
        _binding?.videoView?.loading(true)
    }

    /**
     * Same as onLoadingTimeout for a BUFFERING state, so short stalls show no spinner.
     */
    private suspend fun onBufferingTimeout() {
        delay(2_000)
        _binding?.videoView?.loading(true)
    }


    /**
     * Shows the metadata and clears any block view right away, but playback starts only after the
     * subscription check below succeeds.
     */
    private fun loadRecording(recording: EpgProgrammeRecording) {
        // The date uses the pattern month abbreviation, day, year and 12-hour time with AM/PM; the
        // channel's localized name fills the "season" slot and the duration is passed as its
        // string form or null.
        _binding?.playerControls?.setMeta(
            mapOf(
                "title" to recording.title,
                "sub_title" to recording.content,
                "category" to recording.category,
                "rating" to recording.rating,
                "duration" to recording.duration?.toString(),
                "date" to recording.startAt?.format(format = "MMM dd, yyyy hh:mm a"),
                "season" to recording.channel?.getLocalizedName(),
            )
        )

        _binding?.videoView?.hideBlockView()

        // Asks the OMS for the account's PRODUCT_PACKAGE subscription; the response decides
        // whether playback may start.
        OmsManager.authAccountSubscription(mapOf("type" to "PRODUCT_PACKAGE"),
            object : Callback<AuthResponse> {
                override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                    // Any unsuccessful response sets the error code to SUBSCRIPTION_EXPIRED, so
                    // whenever toApiError returns an error the expiry title and message are used;
                    // when it returns null, title and message are both null.
                    if (response.isSuccessful.not()) {
                        val error = response.toApiError()
                        error?.errorCode = ErrorCodes.SUBSCRIPTION_EXPIRED.code
                        val title = if (error?.errorCode == ErrorCodes.SUBSCRIPTION_EXPIRED.code)  {
                            getString(R.string.subscription_expire_title)
                        } else {
                            error?.title
                        }
                        val message = if (error?.errorCode == ErrorCodes.SUBSCRIPTION_EXPIRED.code) {
                            getString(R.string.common_subscription_error)
                        } else {
                            error?.message
                        }
                        // Shows the not-subscribed block view through the application, disables
                        // the controls and returns before any media is built.
                        context?.tvApplication()?.mediaNotSubscribe(_binding?.videoView, BlockMessage(
                            icon = R.drawable.app_launch_icon,
                            title = title, message = message))
                        _binding?.playerControls?.disable()
                        return
                    }

                    // Prefers the HLS URL and falls back to mediaUrl before mapping it through
                    // catchupStorageUrl; if both are null the method returns and nothing is shown.
                    val url =  (recording.hlsUrl ?: recording.mediaUrl)?.catchupStorageUrl()
                    if (url == null) return

                    if (url.isEmpty()) {
                        _binding?.videoView?.showBlockView(BlockMessage(backgroundColor = Color.BLACK, title = "404", message = "Recording not found."))
                    }

                    // Picks one random ad whose placements contain 4; when none match, ad is null
                    // and the media plays without an ad.
                    val ad = SharedManager.adModels.filter {  model ->
                            model.placements?.contains(4) == true
                        }.shuffled().firstOrNull()
                    ad?.adPlacementCode = "CATCHUP"


                    val ref = SharedManager.authAccount()
                    // mapValues with orEmpty turns a missing username or account into an empty
                    // subscriber_id rather than null.
                    val mValue = mapOf("scope" to "IPTV", "subscriber_id" to ref?.username)
                    val media = SecureMediaItem(
                        url = url,
                        adDataModel = ad,
                        properties = mValue.mapValues { it.value.orEmpty() }
                    )
                    // The controls are shown together with the start of playback.
                    _binding?.videoView?.play(media)
                    _binding?.playerControls?.show()
                }

                // Network failures are recorded as handled exceptions in Countly with the call's
                // segmentation; the viewer sees no message.
                override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                    Countly.sharedInstance()?.crashes()?.recordHandledException(t, call.toSegmentation())
                    t.printStackTrace()
                }
            })
    }

    override fun onPause() {
        super.onPause()
        // Playback pauses whenever the fragment pauses; onResume does not restart it.
        _binding?.videoView?.pause()
    }

    override fun onResume() {
        super.onResume()
        // Starts an auto-stopped Countly view named "Recording Player" on every resume.
        Countly.sharedInstance()?.views()?.startAutoStoppedView("Recording Player")
    }

    /**
     * Player and controls are released when the view is destroyed, and the binding is cleared.
     */
    override fun onDestroyView() {
        _binding?.videoView?.destroy()
        _binding?.playerControls?.release()
        _binding = null
        super.onDestroyView()
    }

    /**
     * Releases any player and controls still held when the fragment itself is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        // onDestroyView has already cleared _binding when a view existed, so these calls act only
        // if a binding is still set.
        _binding?.videoView?.destroy()
        _binding?.playerControls?.release()
    }


    private fun setupRecyclerView() {
        val recyclerView = _binding?.recyclerView ?: return
        // Without a header, the parent alignment uses Edge.NONE.
        if (!showHeader) {
            val alignment =
                ParentAlignment(edge = ParentAlignment.Edge.NONE)
            recyclerView.setParentAlignment(alignment)
        }
        val decoration = DpadLinearSpacingDecoration.create(
            recyclerView.resources.getDimensionPixelOffset(R.dimen.grid_item_spacing)
        )
        decoration.setSpacingLookup(object : DpadSpacingLookup {
            override fun shouldApplySpacing(
                viewHolder: RecyclerView.ViewHolder,
                itemCount: Int
            ): Boolean {
                // Spacing applies to every row when there is no header, and to every row except
                // position 0 when there is one.
                return !showHeader || viewHolder.absoluteAdapterPosition > 0
            }
        })
        recyclerView.addItemDecoration(decoration)
        if (showHeader) {
            val dp =
                recyclerView.resources.getDimensionPixelOffset(R.dimen.grid_item_spacing)
            // The header decoration applies only to position 0, so the header row gets its own
            // spacing.
            val headerDecoration = DpadLinearSpacingDecoration.create(dp, 0)
            headerDecoration.setSpacingLookup(object : DpadSpacingLookup {
                override fun shouldApplySpacing(
                    viewHolder: RecyclerView.ViewHolder,
                    itemCount: Int
                ): Boolean {
                    return viewHolder.absoluteAdapterPosition == 0
                }
            })
            recyclerView.addItemDecoration(headerDecoration)
        }
        // Restores the last selected row when the recycler is set up again with a new view.
        if (this.selectedPosition != -1) {
            recyclerView.setSelectedPosition(this.selectedPosition)
        }

        recyclerView.addOnViewHolderSelectedListener(object : OnViewHolderSelectedListener {
            override fun onViewHolderSelected(
                parent: RecyclerView,
                child: RecyclerView.ViewHolder?,
                position: Int,
                subposition: Int
            ) {
                // Remembers the selected row so that setupRecyclerView can restore it.
                selectedPosition = position
                Timber.v("loadMore ...$position")
            }
        })
    }


    /**
     * Builds an option dialog whose option ids are the list indexes, for example ["English",
     * "French"] becomes ids "0" and "1"; a null list shows nothing.
     */
    private fun showTracks(title: String, list: List<String>?, onSelected :  SharedCallback<Int>) {
        if(list == null) return

        val dialog = OptionDialogFragment()
        val options = list.mapIndexed { index, it ->
            OptionListItem(id = "$index", name = it)
        }
        dialog.arguments = Bundle().apply {
            putSerializable("type", OptionDialogType.CONFIRM)
            putString("title", title)
            putString("message", "")
            putParcelableArrayList("options", ArrayList(options))
        }
        // Passes the chosen id on to onSelected and then dismisses the dialog, so each selection
        // closes it.
        dialog.selectionListener = SharedCallback { optionId ->
            onSelected.onCallback(optionId)
            dialog.dismiss()
        }
        dialog.show(childFragmentManager, "OptionDialog")
    }

    /**
     * Hides the controls first so the dialog is not covered; the titles are built from tracks in
     * the same order, so the chosen index points into tracks.
     */
    override fun mediaSubTitlePressed(engine: PlayerEngine) {
        _binding?.playerControls?.hide()
        val tracks = engine.subtitleTracks()
        val titles = tracks.map{ it.name }
        if (tracks.isNotEmpty()) {
            showTracks("SubTitle Tracks", titles) { index ->
                engine.selectSubtitleTrack(tracks[index])
            }
        } else {
            (activity as? HomeActivity)?.showNotification(message = "No sub title tracks available.")
        }
    }

    /**
     * Same flow as the subtitle picker for audio tracks; when there are none, a notification is
     * shown instead of a dialog.
     */
    override fun mediaAudioTrackPressed(engine: PlayerEngine) {
        _binding?.playerControls?.hide()
        val tracks = engine.audioTracks()
        val titles = tracks.map{ it.name }
        if (tracks.isNotEmpty()) {
            showTracks(getString(R.string.player_audio_tracks), titles) { index ->
                engine.selectAudioTrack(tracks[index])
            }
        } else {
            parentActivity()?.showNotification(message = getString(R.string.player_audio_tracks_not_found))
        }
    }

    override fun onScalePressed() {
        super.onScalePressed()
        // Passes null to setResizeMode after the default handling in the super call.
        binding.videoView.setResizeMode(null)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // While the controls, the recycler or a block view is showing, the key is consumed without
        // any action here.
        if(binding.playerControls.isVisible() || binding.recyclerView.isVisible || binding.videoView.blockView().isShowing()) {
            return true
        }

        // Menu and the up, left, right and center keys show the controls; down opens the recycler
        // only when it has items. Every key returns true, including keys not listed here.
        when (keyCode) {
            KeyEvent.KEYCODE_MENU -> {
                _binding?.playerControls?.show()
            }
            KeyEvent.KEYCODE_DPAD_UP -> {
                _binding?.playerControls?.show()
            }
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                // The count is 0 when there is no binding, no adapter or no items, so the recycler
                // then stays hidden.
                val count = if(_binding == null) 0 else _binding?.recyclerView?.adapter?.itemCount ?: 0
                if(count > 0) {
                    _binding?.recyclerView?.visibility = View.VISIBLE
                }
            }
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                _binding?.playerControls?.show()
            }
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                _binding?.playerControls?.show()
            }
            KeyEvent.KEYCODE_DPAD_CENTER -> {
                _binding?.playerControls?.show()
            }
        }
        return true
    }

    /**
     * The recording player is shown without the navigation bar.
     */
    override fun hasNavigationBar(): Boolean = false
}
