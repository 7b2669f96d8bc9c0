/*
 * Plays one video-on-demand item on a TV screen. A MediaViewModel is built from the "media_id" and
 * "video_id" arguments, and its state, error and data LiveData drive the screen: each data
 * response picks a stream source, may ask for a parental PIN and a resume choice, and hands a
 * SecureMediaItem to the video view backed by an ExoplayerModule. Episodes or related collections
 * from the same response fill a D-pad recycler that sits hidden over the player; choosing an item
 * refetches through the view model, which runs the data observer again. Remote keys reach
 * onKeyDown only between onResume and onPause, and back presses close the list first, then the
 * controls, then the screen. Playback progress goes to the view model in whole seconds, both on
 * timeline ticks and at END.
 */
package com.syveria.android.tv.media

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.OnViewHolderSelectedListener
import com.rubensousa.dpadrecyclerview.ParentAlignment
import com.rubensousa.dpadrecyclerview.spacing.DpadLinearSpacingDecoration
import com.rubensousa.dpadrecyclerview.spacing.DpadSpacingLookup
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.datamodel.MediaViewModel
import com.syveria.android.sdk.datamodel.MediaViewModelParams
import com.syveria.android.sdk.datamodel.ModelState
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.MediaCollectionModel
import com.syveria.android.sdk.model.MediaDataModel
import com.syveria.android.sdk.model.MediaSourceContent
import com.syveria.android.sdk.model.MediaVideo
import com.syveria.android.sdk.model.NetworkRequestError
import com.syveria.android.sdk.network.videoStorageUrl
import com.syveria.android.sdk.network.response.MediaDataResponse
import com.syveria.android.sdk.player.MediaControllerListener
import com.syveria.android.sdk.player.PlayerEngine
import com.syveria.android.sdk.player.PlayerEngineError
import com.syveria.android.sdk.player.PlayerEngineErrorListener
import com.syveria.android.sdk.player.PlayerEngineListener
import com.syveria.android.sdk.player.PlayerState
import com.syveria.android.sdk.player.SecureMediaItem
import com.syveria.android.sdk.player.engine.PlayerInitOption
import com.syveria.android.sdk.player.exo.ExoHelper
import com.syveria.android.sdk.player.exo.ExoplayerModule
import com.syveria.android.sdk.player.exo.PlayerContentType
import com.syveria.android.sdk.player.exo.PlayerLatency
import com.syveria.android.sdk.player.model.BlockMessage
import com.syveria.android.sdk.player.ui.SecureVideoView
import com.syveria.android.sdk.utils.ErrorCodes
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.HomeActivity
import com.syveria.android.tv.adapter.holder.shared.SharedHorizontalAdapter
import com.syveria.android.tv.databinding.MediaPlayerFragmentBinding
import com.syveria.android.tv.extension.tvApplication
import com.syveria.android.tv.fragment.BaseFragment
import com.syveria.android.tv.listeners.MediaDataItemListener
import com.syveria.android.tv.listeners.RemoteKeyListener
import com.syveria.android.tv.media.adapter.MediaBackdropListAdapter
import com.syveria.android.tv.media.adapter.VideoListAdapter
import com.syveria.android.tv.widget.DpadStateHolder
import com.syveria.android.tv.widget.HorizontalListConfig
import com.syveria.android.tv.widget.PinMode
import com.syveria.android.tv.widget.common.SharedListModel
import com.syveria.android.tv.widget.dialog.OptionDialogFragment
import com.syveria.android.tv.widget.dialog.OptionDialogType
import com.syveria.android.tv.widget.dialog.OptionListItem
import com.syveria.resources.R
import timber.log.Timber

/**
 * RemoteKeyListener lets HomeActivity forward key presses to onKeyDown while this fragment is
 * registered in onResume; the fragment is also passed as focusOutListener to the episode list
 * config.
 */
class MediaPlayerFragment : BaseFragment(), MediaDataItemListener, RemoteKeyListener {

    /**
     * Non-null only from onCreateView to onDestroyView; binding throws outside that window, so
     * callbacks that can arrive later read _binding with safe calls instead.
     */
    private var _binding: MediaPlayerFragmentBinding? = null
    private val binding get() = _binding!!
    private var viewModel: MediaViewModel? = null
    /**
     * Set once a source with a text/ MIME type has been opened through an external ACTION_VIEW
     * intent; from then on onResume navigates back instead of resuming the player.
     */
    private var isDeeplinkContent: Boolean = false

    //Recycler Focus
    private val stateHolder = DpadStateHolder()
    /**
     * Held on the fragment rather than the view, so setupRecyclerView can restore the last
     * selected row when the view is rebuilt for the same fragment instance.
     */
    private var selectedPosition = RecyclerView.NO_POSITION
    /**
     * Never assigned in this class, so setupRecyclerView always takes the no-header path: parent
     * alignment edge NONE and spacing on every row.
     */
    private var showHeader = false

    //Player
    private var engine: ExoplayerModule? = null
    /**
     * Source most recently passed to loadVideo with a non-text MIME type; its subtitle list is
     * copied into the SecureMediaItem.
     */
    private var currentMediaSource: MediaSourceContent? = null

    override fun fragmentFocusEnter() {
        // no-op
    }

    /**
     * Returning false tells the base fragment this screen has no navigation bar; onResume also
     * hides HomeActivity's bar directly.
     */
    override fun hasNavigationBar(): Boolean {
        return false
    }

    /**
     * ViewModelProvider scoped to this fragment returns the same MediaViewModel after view
     * recreation, so the params below only take effect when the model is first created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Either id is null when its argument is missing; both are passed to the view model
        // unchanged.
        val params = MediaViewModelParams(
            resources = resources,
            type = "media-playable",
            mediaId = arguments?.getString("media_id"),
            videoId = arguments?.getString("video_id")
        )

        val viewModelFactory = MediaViewModel.Factory(params)
        viewModel = ViewModelProvider(this, viewModelFactory)[MediaViewModel::class.java]

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = MediaPlayerFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * setupUi runs before setObservables because the observers use the engine and recycler that
     * setupUi prepares, and loadVideo hands that engine to the controls.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUi()
        setObservables()
    }

    /**
     * Configures the recycler, creates the player, then registers the layered back handling for
     * this view.
     */
    private fun setupUi() {
        val recyclerView = binding.recyclerView
        setupRecyclerView(recyclerView)
        initPlayer()
        // Each back press removes one layer: the recycler if visible, otherwise the player
        // controls if visible, otherwise the screen itself.
        val onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                Timber.v("On back pressed.")
                if (binding.recyclerView.visibility == View.VISIBLE) {
                    binding.recyclerView.visibility = View.GONE

                } else if (binding.playerControls.visibility == View.VISIBLE) {

                    binding.playerControls.hide()

                } else {
                    // Disable the callback before leaving the screen
                    isEnabled = false
                    findNavController().popBackStack()

                }

            }
        }
        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed and a
        // fresh one is added on the next setupUi.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, onBackPressedCallback)

    }

    /**
     * Null until the view model has posted a response, or when that response has no video.
     */
    private fun videoModel(): MediaVideo? {
        return viewModel?.data?.value?.video
    }

    /**
     * Creates the engine, attaches it to the video view with settings read from StoreKey and
     * SharedManager at this moment, and wires the controls' callbacks to track pickers, progress
     * reporting and scaling.
     */
    private fun initPlayer() {

        // A new engine is created every time the view is created; loadVideo later gives the same
        // instance to the controls.
        engine = ExoplayerModule(requireContext())

        binding.videoView.initVideoView(
            engine, PlayerInitOption(
                activity = activity,
                contentType = PlayerContentType.VOD,
                enableLogger = StoreKey.PLAYER_LOGGER_WINDOW.asBoolean(),
                enableDebugger = StoreKey.PLAYER_DEBUG_WINDOW.asBoolean(),
                requestUserAgent = StoreKey.SYVERIA_USER_AGENT.asString(),
                aspectRatio = StoreKey.VIDEO_ASPECT_RATIO.asString(),
                preferAudioLanguage = StoreKey.PLAYER_PREFER_AUDIO_LANGUAGE.asString(),
                preferSubTitleLanguage = StoreKey.PLAYER_SUB_TITLE_DEFAULT_LANGUAGE.asString(),
                exoLoadController = ExoHelper().loadControl(PlayerLatency.HIGH_LATENCY),
                adContainer = SharedManager.safeOmsConfiguration()?.adsOms?.vodAdsEnabled == true,
                playerWaterMark = SharedManager.safeOmsConfiguration()?.watermarks?.toWaterMark(),
                playerEngineListener = object : PlayerEngineListener {
                    // The controls receive every new state before the spinner, video surface and
                    // block view are updated for the states handled below.
                    override fun onPlayerStateChanged(oldState: PlayerState, newState: PlayerState) {
                        // Player events can arrive after the fragment is detached or its view is
                        // destroyed. Without this check, binding would throw once _binding is cleared.
                        if (!isAdded || _binding == null) return

                        Timber.v("PlayerEvent: State from ${oldState.name} TO ${newState.name}")
                        binding.playerControls.setPlayerState(newState)
                        when (newState) {
                            PlayerState.BUFFERING -> {
                                binding.videoView.loading(true)
                            }

                            PlayerState.LOADING -> {
                                binding.videoView.loading(true)
                            }

                            // READY hides the spinner, shows the video surface, clears any block
                            // message and marks the controls as playing.
                            PlayerState.READY -> {
                                binding.videoView.loading(false)
                                binding.videoView.videoView(true)
                                binding.videoView.hideBlockView()
                                binding.playerControls.onPlayPauseChanged(playing = true)
                            }

                            // Reports the final position in whole seconds, e.g. 5400500 ms of
                            // 5401000 ms becomes 5400 s of 5401 s. If the engine is null both fall
                            // back to -1, which divides to 0, so no update is sent.
                            PlayerState.END -> {
                                val totalDuration = engine?.duration() ?: -1
                                val position = engine?.currentPosition() ?: -1
                                val videoId = videoModel()
                                val playbackPosition = position / 1000
                                if (playbackPosition > 0) {
                                    val duration = totalDuration / 1000
                                    if (duration > 0 && videoId != null) {
                                        viewModel?.videoProgressUpdate(
                                            videoId.id.toString(), playbackPosition, duration
                                        )
                                    }
                                }
                                // After the end the controls are shown in the paused state;
                                // _binding is used because this branch may run while the view is
                                // going away.
                                _binding?.playerControls?.onPlayPauseChanged(playing = false)
                                _binding?.playerControls?.show()
                            }

                            else -> {
                                // do nothing
                            }
                        }
                    }

                    // Toggles only the temporary black cover; visible = false always removes it,
                    // while visible = true adds it only if no block view is already showing.
                    override fun onPlayerBlockViewUpdate(visible: Boolean) {
                        if (!visible) {
                            _binding?.videoView?.tempBlockBlackView(visible = false)
                        } else {
                            // Keep the current blocker if one is already showing
                            if (_binding?.videoView?.blockView()?.isShowing() == true) {
                                return
                            }
                            // Temporary hide ui
                            _binding?.videoView?.tempBlockBlackView(visible = true)
                        }
                    }
                }, onPlayerErrorListener = object : PlayerEngineErrorListener {
                    // Forwards to the global listener on SharedManager, passing the current video
                    // view from _binding (null once the view is gone) rather than the videoView
                    // argument.
                    override fun onPlayerError(
                        playerError: PlayerEngineError, videoView: SecureVideoView?
                    ) {
                        SharedManager.listeners?.onPlayerEngineErrorListener?.onPlayerError(
                            playerError, _binding?.videoView
                        )
                    }

                }
            )
        )
        binding.playerControls.setMediaController(object : MediaControllerListener {
            // Track names are listed in the order of subtitleTracks, and the picked index is used
            // to look up the same entry in that list before selecting it.
            override fun mediaSubTitlePressed(engine: PlayerEngine) {
                binding.playerControls.hide()
                val subTitleTracks = engine.subtitleTracks()
                val tracks = subTitleTracks.map {
                    it.name
                }
                // With no subtitle tracks a notification is shown instead of an empty dialog.
                if (subTitleTracks.isNotEmpty()) {

                showTracks(
                    title = getString(R.string.player_subtitle_tracks),
                    tracks = tracks,
                    callback = SharedCallback { position -> engine.selectSubtitleTrack(subTitleTracks[position]) })
                } else {
                    parentActivity()
                        ?.showNotification(getString(R.string.player_subtitle_tracks_not_found))
                }
            }

            // Same flow as subtitles: hide the controls, list names in order, and map the chosen
            // index back into audioTracks.
            override fun mediaAudioTrackPressed(engine: PlayerEngine) {
                binding.playerControls.hide()
                val audioTracks = engine.audioTracks()
                val tracks = audioTracks.map {
                    it.name
                }
                if (audioTracks.isNotEmpty()) {
                    showTracks(
                        title = getString(R.string.player_audio_tracks),
                        tracks = tracks,
                        callback = SharedCallback { position -> engine.selectAudioTrack(audioTracks[position]) })
                } else {
                    parentActivity()
                        ?.showNotification(getString(R.string.player_audio_tracks_not_found))

                }

            }

            // Positions arrive in milliseconds and are reported in whole seconds, e.g. 90500 ms of
            // 1800000 ms sends 90 s of 1800 s. Positions under one second, or durations under one
            // second, are not reported.
            override fun controllerTimelineUpdate(
                currentPosition: Long, duration: Long
            ) {
                super.controllerTimelineUpdate(currentPosition, duration)
                Timber.v("position ==> $currentPosition")
                val videoId = videoModel()
                val playbackPosition = currentPosition / 1000
                if (playbackPosition > 0) {
                    val duration = duration / 1000
                    if (duration > 0 && videoId != null) {
                        viewModel?.videoProgressUpdate(
                            videoId.id.toString(), playbackPosition, duration
                        )
                    }
                }
            }

            override fun onScalePressed() {
                super.onScalePressed()
                binding.videoView.setResizeMode(null)
            }
        })

    }

    /**
     * Eco mode pauses playback; exit resumes with prepare = false, whereas onResume calls resume
     * with its default arguments.
     */
    override fun ecoModeEnter() {
        binding.videoView.pause()
    }

    override fun ecoModeExit() {
        binding.videoView.resume(prepare = false)
    }

    /**
     * Used when an episode is chosen: hides the controls, stops the engine and requests the new
     * item by video_id; the data observer then picks a source and starts it.
     */
    private fun fetchVideoDetail(videoId: String) {
        binding.playerControls.hide()
        engine?.stop(true)
        viewModel?.mediaPlayCallback(mapOf("video_id" to videoId))
    }

    /**
     * All three observers are bound to viewLifecycleOwner, so they stop with the view and are
     * attached again after recreation.
     */
    private fun setObservables() {
        viewModel?.state?.observe(viewLifecycleOwner) {
            when (it) {
                ModelState.LOADING -> {
                    binding.videoView.loading(true)
                }

                ModelState.RESULTS -> {
                    binding.videoView.loading(false)
                }

                else -> {
                    // no-op
                }
            }

        }
        // Subscription-expired errors use local title and message strings; any other error must
        // carry both title and message, because they are force-unwrapped. The block message is
        // shown on the video view through the application, and the controls are disabled.
        viewModel?.error?.observe(viewLifecycleOwner) { error: NetworkRequestError ->
            val title = if (error.errorCode == ErrorCodes.SUBSCRIPTION_EXPIRED.code) {
                getString(R.string.subscription_expire_title)
            } else {
                error.title!!
            }
            val message = if (error.errorCode == ErrorCodes.SUBSCRIPTION_EXPIRED.code) {
                getString(R.string.common_subscription_error)
            } else {
                error.message!!
            }
            this.context?.tvApplication()?.mediaNotSubscribe(
                _binding?.videoView,
                BlockMessage(icon = R.drawable.app_launch_icon, title = title, message = message)
            )
            _binding?.playerControls?.disable()
        }
        // Each response rebuilds the lists and restarts playback. Episodes load first and
        // collections second, so when both are present the collections adapter replaces the
        // episodes adapter on the recycler.
        viewModel?.data?.observe(viewLifecycleOwner) { media: MediaDataResponse ->
            media.episodes?.let { episodes ->
                loadEpisodes(mapOf("Episodes" to episodes))
            }

            media.collection?.let { relatedMedia ->
                loadCollections(relatedMedia)
            }
            // Prefer DASH, then HLS, then whatever source comes first
            val firstSource: MediaSourceContent? = media.video?.mediaSources?.firstOrNull {
                it.mimeType?.contains("dash+xml") == true
            } ?: media.video?.mediaSources?.firstOrNull {
                it.mimeType?.contains("vnd.apple.mpegurl") == true
            } ?: media.video?.mediaSources?.firstOrNull()

            // For sources typed mp4, HLS and DASH in that order, the DASH one is chosen; with only
            // mp4, mp4 is used; with no sources a 404 block view is shown and the controls are
            // disabled.
            if (firstSource != null) {
                binding.playerControls.setMeta(
                    mapOf(
                        "title" to media.video?.title,
                        "sub_title" to media.video?.subTitle
                    )
                )

                // contentRating defaults to 0 when absent. If the active profile restricts that
                // rating, playback waits for PIN verification and starts only from the lock
                // callback.
                val adultRestrictEnabled =
                    SharedManager.authProfileRestricted(media.video?.contentRating ?: 0)
                // Parental lock
                if (adultRestrictEnabled) {

                    this.binding.lockLayout.showLock(mode = PinMode.VERIFICATION, callback = {
                        checkResume(media.video, firstSource)
                    })

                } else {
                    checkResume(media.video, firstSource)
                }

            } else {
                binding.videoView.showBlockView(
                    BlockMessage(
                        backgroundColor = Color.BLACK,
                        title = "404",
                        message = getString(R.string.media_title_not_found)
                    )
                )
                _binding?.playerControls?.disable()
            }

        }
    }

    /**
     * Offers resume or restart when the video has a stored resume position above 0; otherwise
     * playback starts from the beginning at once.
     */
    private fun checkResume(video: MediaVideo?, firstSource: MediaSourceContent) {
        val storedPosition = video?.playback?.resume_position ?: 0L
        if (storedPosition > 0) {
            // The stored value is in seconds; position is in milliseconds for the player, and
            // playbackPosition returns to seconds for display. For example, 125 s gives 125000 ms
            // and shows "02" minutes and "05" seconds.
            val position = storedPosition * 1000
            val playbackPosition = position / 1000
            val minutes = String.format("%02d", (playbackPosition / 60))
            val second = String.format("%02d", (playbackPosition % 60))

            // Not cancelable, so the user has to pick one option before playback starts.
            val dialog = OptionDialogFragment().apply {
                isCancelable = false
                val options = listOf(
                    OptionListItem("1", this@MediaPlayerFragment.getString(R.string.media_resume_action_yes)),
                    OptionListItem("2", this@MediaPlayerFragment.getString(R.string.media_resume_action_restart))
                )

                val args = Bundle()
                args.putSerializable("type", OptionDialogType.CONFIRM)
                args.putString("title", this@MediaPlayerFragment.getString(R.string.media_resume_title))
                args.putString(
                    "message",
                    this@MediaPlayerFragment.getString(
                        R.string.media_resume_title_summary, video?.title, minutes, second
                    )
                )
                args.putParcelableArrayList("options", ArrayList(options))
                arguments = args
                // The listener value is the index of the chosen option: 0 is the first entry
                // (resume at the stored position), and anything else restarts from 0.
                selectionListener = SharedCallback { option ->
                    if (option == 0) {
                        loadVideo(video?.id?.toString(), firstSource, position)
                    } else {
                        loadVideo(video?.id?.toString(), firstSource, 0)
                    }
                    this.dismiss()
                }
            }
            dialog.show(childFragmentManager, "OptionDialog")
        } else {
            loadVideo(video?.id?.toString(), firstSource)
        }

    }

    /**
     * Starts playback of one source at playbackPosition in milliseconds, or hands a text/ source
     * to another app instead.
     */
    private fun loadVideo(
        id: String?,
        source: MediaSourceContent,
        playbackPosition: Long = 0,
    ) {
        // A text/ source is not played here: its url is opened with an ACTION_VIEW intent in a new
        // task and isDeeplinkContent is set, so returning to this screen goes back. If no activity
        // can be started, a block message is shown instead.
        if (source.mimeType?.startsWith("text/") == true) {
            isDeeplinkContent = true
            binding.videoView.loading(false)
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(source.url)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                binding.videoView.showBlockView(
                    BlockMessage(
                        backgroundColor = Color.BLACK,
                        message = getString(R.string.player_error_deeplink_failed)
                    )
                )
            }

            return
        }
        currentMediaSource = source
        binding.playerControls.setPlayer(engine)
        // Picks one ad at random from SharedManager.adModels whose placements contain 3; with no
        // match adModel is null and no ad is attached. filter keeps the same objects, so
        // adPlacementCode is set on the instance held in SharedManager.
        val adModel = SharedManager.adModels.filter { ads ->
            (ads.placements?.contains(3)) == true

        }.shuffled().firstOrNull()
        adModel?.adPlacementCode = "vod"
        val url = source.url.videoStorageUrl()
        // mapValues with orEmpty turns a null drmContentId into an empty string, so the properties
        // map never holds null values.
        binding.videoView.play(
            SecureMediaItem(
                url = url,
                startPosition = playbackPosition,
                isLiveStream = false,
                adDataModel = adModel,
                subTitles = currentMediaSource?.subTitles,
                drm = source.drm,
                properties = mapOf(
                    "drm_content_id" to source.drmContentId, "scope" to "IPTV"
                ).mapValues { it.value.orEmpty() },
            )
        )
        source.meta?.get("tile_image")?.let { tileImage ->
            tileImage.videoStorageUrl().let { image ->
                Timber.v("Image tile : $image")
                Glide.with(this).asBitmap().load(image)
                    .addListener(object : RequestListener<Bitmap> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Bitmap>,
                            isFirstResource: Boolean
                        ): Boolean {
                            return false
                        }

                        override fun onResourceReady(
                            resource: Bitmap,
                            model: Any,
                            target: Target<Bitmap>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            return false
                        }
                    })
            }
        }
    }

    /**
     * Builds one horizontal row per non-empty section, each with its own VideoListAdapter, and
     * installs the result as the recycler's adapter.
     */
    private fun loadEpisodes(sections: Map<String, List<MediaVideo>>) {
        val sharedMovieAdapter = SharedHorizontalAdapter(
            stateHolder, HorizontalListConfig(
                isScrollSpeedLimited = false,
                reverseLayout = false,
                animateFocusChanges = SharedManager.cache.animationEnable,
                focusOutListener = this
            )
        )
        // Empty sections are dropped, so an empty episode list leaves the recycler with no rows,
        // and DPAD_DOWN in onKeyDown then shows the controls instead.
        val adapterList = sections.filter {
            it.value.isNotEmpty()
        }.map { section ->
            val sharedListAdapter = VideoListAdapter(
                callback = SharedCallback<MediaVideo> {
                    // Choosing an episode hides the list before refetching, so the next key press
                    // goes to the player again.
                    binding.recyclerView.visibility = View.GONE
                    fetchVideoDetail(it.id.toString())
                })
            sharedListAdapter.replaceList(section.value)
            SharedListModel(
                type = "media", title = section.key, childAdapter = sharedListAdapter
            )

        }
        sharedMovieAdapter.replaceList(adapterList)
        binding.recyclerView.adapter = sharedMovieAdapter

    }

    /**
     * Builds one row per collection with the movie_item_holder layout; unlike loadEpisodes, empty
     * collections are kept and no focusOutListener is set.
     */
    private fun loadCollections(sections: List<MediaCollectionModel>) {
        val sharedListAdapter = SharedHorizontalAdapter(
            stateHolder,
            HorizontalListConfig(
                isScrollSpeedLimited = false,
                reverseLayout = false,
                animateFocusChanges = SharedManager.cache.animationEnable,
                itemLayoutId = com.syveria.android.tv.R.layout.movie_item_holder
            )
        )

        val adapterList = sections.map { mediaCollectionModel: MediaCollectionModel ->

            val sharedListAdapter = MediaBackdropListAdapter(SharedCallback<MediaDataModel> {
                // Choosing a related title stops playback and refetches by media_id; the data
                // observer then loads the new response.
                binding.videoView.stop(true)
                viewModel?.mediaPlayCallback(mapOf("media_id" to it.id.toString()))
                binding.recyclerView.visibility = View.GONE
            })
            sharedListAdapter.replaceList(mediaCollectionModel.list)
            SharedListModel(
                type = "media",
                title = mediaCollectionModel.title ?: "",
                childAdapter = sharedListAdapter
            )
        }
        val mutableAdapterList = adapterList.toMutableList()
        sharedListAdapter.submitList(mutableAdapterList)
        binding.recyclerView.adapter = sharedListAdapter
    }


    /**
     * Sets alignment and spacing for the rows, restores the saved selection and keeps
     * selectedPosition updated as the focus moves.
     */
    private fun setupRecyclerView(recyclerView: DpadRecyclerView) {
        if (!showHeader) {
            recyclerView.setParentAlignment(ParentAlignment(ParentAlignment.Edge.NONE))
        }

        recyclerView.addItemDecoration(
            DpadLinearSpacingDecoration.create(
                spacing = recyclerView.resources.getDimensionPixelOffset(R.dimen.grid_item_spacing),
            ).apply {
                setSpacingLookup(object : DpadSpacingLookup {
                    override fun shouldApplySpacing(
                        viewHolder: RecyclerView.ViewHolder, itemCount: Int
                    ): Boolean {
                        // With showHeader false this returns true for every row; with a header,
                        // row 0 is left to the second decoration.
                        return !showHeader || viewHolder.absoluteAdapterPosition > 0
                    }
                })
            }
        )

        if (showHeader) {
            recyclerView.addItemDecoration(
                DpadLinearSpacingDecoration.create(
                    spacing = recyclerView.resources.getDimensionPixelOffset(R.dimen.grid_item_spacing),
                    sideSpacing = 0
                ).apply {
                    // Spacing for the header row only
                    setSpacingLookup(object : DpadSpacingLookup {
                        override fun shouldApplySpacing(
                            viewHolder: RecyclerView.ViewHolder, itemCount: Int
                        ): Boolean {
                            // Applies only to adapter position 0, with no side spacing.
                            return viewHolder.absoluteAdapterPosition == 0
                        }
                    })
                }
            )
        }

        // Restores the row selected before the view was last destroyed; NO_POSITION means nothing
        // was selected yet.
        if (selectedPosition != RecyclerView.NO_POSITION) {
            recyclerView.setSelectedPosition(selectedPosition)
        }

        recyclerView.addOnViewHolderSelectedListener(object : OnViewHolderSelectedListener {
            override fun onViewHolderSelected(
                parent: RecyclerView,
                child: RecyclerView.ViewHolder?,
                position: Int,
                subposition: Int
            ) {
                // Saved on every selection change so the next setupRecyclerView can restore it.
                selectedPosition = position
                Timber.v("loadMore ..." + position)
            }
        })
    }

    /**
     * Shows a dialog listing the tracks, with ids "0", "1" and so on in list order, and passes the
     * chosen index to callback before closing the dialog.
     */
    private fun showTracks(
        title: String, tracks: List<String>?, callback: SharedCallback<Int>
    ) {
        // Null skips the dialog; an empty list would still open one, so callers check for tracks
        // first.
        if (tracks == null) return

        val dialog = OptionDialogFragment()
        val options = tracks.mapIndexed { index, item ->
            OptionListItem(id = index.toString(), name = item)
        }
        val args = Bundle()
        args.putSerializable("type", OptionDialogType.CONFIRM)
        args.putString("title", title)
        args.putString("message", "")
        args.putParcelableArrayList("options", ArrayList(options))
        dialog.arguments = args
        dialog.selectionListener = SharedCallback { optionItem ->
            callback.onCallback(optionItem)
            dialog.dismiss()

        }
        dialog.show(childFragmentManager, "OptionDialog")
    }

    override fun onResume() {
        super.onResume()
        // After an external deeplink has been opened, coming back here triggers a back press
        // instead of resuming the player.
        if (isDeeplinkContent) {
            activity?.onBackPressedDispatcher?.onBackPressed()
        } else {
            (activity as? HomeActivity)?.hideNavigationBar()
            (activity as? HomeActivity)?.addRemoteKeyListener(this)
            // Hides the bar and registers for remote keys before resuming playback; the analytics
            // view is started on every resume of the player.
            binding.videoView.resume()
            Countly.sharedInstance()?.views()?.startAutoStoppedView("VOD Player")

        }
    }

    /**
     * Unregisters key forwarding so onKeyDown is not called while paused, then pauses the video.
     */
    override fun onPause() {
        super.onPause()
        (activity as? HomeActivity)?.removeRemoteKeyListener(this)
        binding.videoView.pause()
    }

    /**
     * Controls and the video view are released while binding is still valid; clearing _binding
     * afterwards makes late player callbacks return early.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding.playerControls.release()
        binding.videoView.destroy()
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    /**
     * Returns true for every key code. While the controls are visible nothing is done here, and
     * while the list or a block view is showing, keys are ignored.
     */
    override fun onKeyDown(
        keyCode: Int, event: KeyEvent?
    ): Boolean {
        if (!binding.playerControls.isVisible) {
            if (binding.recyclerView.isVisible || binding.videoView.blockView().isShowing()) {
                return true
            }
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    binding.playerControls.show()
                }

                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    // The list opens only when its adapter has at least one row; otherwise the
                    // controls are shown.
                    if ((binding.recyclerView.adapter?.itemCount ?: 0) > 0) {
                        binding.recyclerView.isVisible = true
                    } else {
                        binding.playerControls.show()
                    }
                }

                // Seeks 10 seconds back from the current position in milliseconds, e.g. 65000 to
                // 55000, only when the position is above 0.
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    engine?.apply {
                        val position = this.currentPosition() ?: 0
                        if (position > 0) {
                            this.seekTo(value = position - 10000)
                        }
                    }
                }

                // Seeks 10 seconds forward, e.g. 65000 to 75000, again only when the position is
                // above 0.
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    engine?.apply {
                        val position = this.currentPosition() ?: 0
                        if (position > 0) {
                            this.seekTo(value = position + 10000)
                        }
                    }
                }

                KeyEvent.KEYCODE_DPAD_CENTER -> {
                    binding.playerControls.show()
                }

                KeyEvent.KEYCODE_MENU -> {
                    binding.playerControls.show()
                }
            }

        }
        return true
    }


}
