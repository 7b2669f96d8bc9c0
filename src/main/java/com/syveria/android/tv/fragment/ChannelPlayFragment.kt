/*
 * Plays one live TV channel at a time and handles the remote control, overlays and analytics
 * around it. onResume calls loadChannel, which stops playback, blanks the screen and asks the
 * ChannelViewModel for channel detail. The channel observer updates history, the stats view and
 * the menu, checks subscription and parental lock, and then calls loadPlayer. loadPlayer hands the
 * URL to the application's decrypt step, whose callback picks an optional ad and starts
 * playDecryptedChannel. Player state callbacks start and cancel the delayed spinner and reload
 * jobs held in the Job fields, and remote keys act only while isIdealScreen finds no overlay in
 * use.
 */
package com.syveria.android.tv.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.content.FileProvider
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.configuration.ChannelNavigation
import com.syveria.android.sdk.datamodel.ChannelViewModel
import com.syveria.android.sdk.datamodel.ChannelViewModelParams
import com.syveria.android.sdk.listeners.CasOmsListener
import com.syveria.android.sdk.listeners.NativeCallback
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.AdDataModel
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.model.EpgChannelCategory
import com.syveria.android.sdk.model.NameValueModel
import com.syveria.android.sdk.player.PlayerEngine
import com.syveria.android.sdk.player.PlayerEngineError
import com.syveria.android.sdk.player.PlayerEngineErrorListener
import com.syveria.android.sdk.player.PlayerEngineListener
import com.syveria.android.sdk.player.PlayerState
import com.syveria.android.sdk.player.engine.PlayerInitOption
import com.syveria.android.sdk.player.exo.ExoHelper
import com.syveria.android.sdk.player.exo.ExoplayerModule
import com.syveria.android.sdk.player.exo.PlayerContentType
import com.syveria.android.sdk.player.exo.PlayerLatency
import com.syveria.android.sdk.player.model.BlockMessage
import com.syveria.android.sdk.player.ui.SecureVideoView
import com.syveria.android.sdk.utils.ErrorCodes
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.sdk.utils.VolumeController
import com.syveria.android.sdk.widget.DismissalLayoutListener
import com.syveria.android.sdk.milliToSeconds
import com.syveria.android.sdk.storageLogDirectory
import com.syveria.android.sdk.utils.format
import com.syveria.android.sdk.utils.toUtcDate
import com.syveria.android.tv.HomeActivity
import com.syveria.android.tv.R
import com.syveria.android.tv.catchup.RecordingDialogFragment
import com.syveria.android.tv.databinding.ChannelPlayFragmentBinding
import com.syveria.android.tv.executeAsyncTask
import com.syveria.android.tv.extension.tvApplication
import com.syveria.android.tv.listeners.RemoteKeyListener
import com.syveria.android.tv.welcome.feedback.MediaFeedbackDialog
import com.syveria.android.tv.widget.ChannelGuideView
import com.syveria.android.tv.widget.ChannelMenuItemSelector
import com.syveria.android.tv.widget.ChannelStatsListener
import com.syveria.android.tv.widget.ChannelStatsView
import com.syveria.android.tv.widget.PinMode
import com.syveria.android.tv.widget.dialog.OptionDialogFragment
import com.syveria.android.tv.widget.dialog.OptionDialogType
import com.syveria.android.tv.widget.dialog.OptionListItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.util.Date
import java.util.Locale

/**
 * Implements the remote-key, player-engine, player-error and CAS/OMS listener interfaces, so
 * HomeActivity, the video view and the application call back into this instance once it is
 * registered in setupUi, initPlayer and onResume.
 */
class ChannelPlayFragment : BaseFragment(), RemoteKeyListener, PlayerEngineListener,
    PlayerEngineErrorListener, CasOmsListener {

    /**
     * Assigned in onCreateView; the binding getter throws if read before then, so callbacks that
     * can arrive late use _binding?. instead.
     */
    internal var _binding: ChannelPlayFragmentBinding? = null
    internal val binding get() = _binding!!

    // Configuration
    private val channelSwitchUpDown = StoreKey.UI_CHANNEL_CHANGE_UP_DOWN.asBoolean()
    private val mediaP2PEngineEnable = StoreKey.PLAYER_P2P_ENGINE.asBoolean()

    // Model
    private lateinit var viewModel: ChannelViewModel

    // Player
    private var engine: PlayerEngine? = null

    // Views
    var channelGuideView: ChannelGuideView? = null
    /**
     * Inflated from a stub in delayInitialization, which runs after setupUi and setObservables;
     * until then every channelStatView?. call does nothing.
     */
    var channelStatView: ChannelStatsView? = null

    // Active coroutineTask
    private var bufferQueue: Job? = null
    private var channelRestartQueue: Job? = null
    /**
     * Pending channel switch from numeric key entry; each new digit cancels it and schedules a
     * fresh one.
     */
    private var channelSwitchJob: Job? = null
    /**
     * Pending delayed spinner from showLoadingProgressbar; a non-null value means a spinner is
     * already scheduled, so further "show" requests do not restart the 3 s timer.
     */
    private var coroutineLoadingTask: Job? = null

    // Analytics
    private var channelWatchEventMap: Map<String, String>? = null

    /**
     * Category used for GROUP_CATEGORIES next/previous navigation, read through localGenre ("ALL",
     * "Favorites", "History" or null for a server category). onCreate, channel menu selections and
     * onChannelChange results overwrite it.
     */
    private var navigationCategory: EpgChannelCategory =
        EpgChannelCategory(1000000001L, name = "All").apply { localGenre = "ALL" }

    /**
     * Prefers the channel held by the view model and otherwise falls back to the "channel_id"
     * argument. first{} throws NoSuchElementException when no channel in
     * SharedManager.channelAll() has that id, including when the argument is missing or not
     * numeric, because the id is then compared to null.
     */
    val currentChannel: EpgChannel
        get() {
            return if (viewModel.currentChannel() == null) {
                val channelId = arguments?.getString("channel_id")
                SharedManager.channelAll().first { it.id == channelId?.toLongOrNull() }
            } else
                viewModel.currentChannel()!!
        }

    /**
     * Builds the view model keyed by the "channel_id" argument and chooses the starting navigation
     * category before any view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Create ViewModel Instance
        viewModel = ViewModelProvider(
            this, ChannelViewModel.Factory(
                ChannelViewModelParams(
                    channelId = arguments?.getString("channel_id")
                )
            )
        )[ChannelViewModel::class.java]


        // The isFavorites flag takes precedence; category_id is only consulted when it is absent
        // or false.
        if (arguments?.getBoolean("isFavorites") == true) {
            navigationCategory = EpgChannelCategory(1000000003L, name = "Favorites")
                .apply { localGenre = "Favorites" }
        } else {
            // Bundle.getLong returns 0 when the key is missing, so without a category_id only a
            // category with id 0 could match; otherwise the default "All" category is kept.
            arguments?.getLong("category_id")?.let { categoryId ->
                SharedManager.channelCategories.find { it.id == categoryId }?.let { categoryModel ->
                    navigationCategory =
                        EpgChannelCategory(categoryModel.id, name = categoryModel.getLocalizedName())
                            .apply { localGenre = null }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = ChannelPlayFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * setupUi runs first so the engine and video view exist before channel emissions reach
     * loadPlayer; the stats view is inflated last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUi()
        setObservables()
        delayInitialization()
    }

    /**
     * Sets up the UI elements of the fragment.
     * This function is responsible for initializing and setting up the UI components of the fragment,
     * including the video player and back press handling.
     */
    private fun setupUi() {
        // Clears any block view left from an earlier state before the player is initialised.
        binding.videoView.hideBlockView()

        // Init Player
        initPlayer()

        // back screen judgement
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, ChannelPlayBackPressedCallback(this))

        // Channel Navigation Event
        binding.channelMenu.channelMenuItemSelector = object : ChannelMenuItemSelector {
            // The chosen category is stored before loadChannel, so later next/previous navigation
            // stays inside the category picked in the menu.
            override fun onChannelPressed(channel: EpgChannel, category: EpgChannelCategory) {
                navigationCategory = category
                binding.channelMenu.hide()
                loadChannel(channel.id.toString())

                Countly.sharedInstance()?.events()?.recordEvent(
                    "Channel Change", mapOf(
                        "location" to "Channel Menu"
                    )
                )
            }
        }
    }

    /**
     * Checks whether enough time has passed since the last ad to play another one.
     *
     * @return true if the ad threshold has elapsed, false otherwise.
     */
    private fun canPlayAds(): Boolean {
        // Stored in seconds, as written by onPlayerStateChanged on AD_STOPPED. Example: last ad at
        // 1000 with the default 120 s threshold: at 1100, 1120 < 1100 is false; at 1121 it is
        // true. A stored 0 allows the first ad at once.
        val lastPlayedAdTime = StoreKey.PLAYER_ADS_SECONDS.asLong()

        // Get Thresholds
        val adVastThreshold = SharedManager.safeOmsConfiguration()?.adsOms?.adVastThreshold ?: 120

        return lastPlayedAdTime + adVastThreshold < milliToSeconds(Date().time)
    }

    /**
     * This function sets up the engine, which handles the playback of the media files.
     * It also sets up the load control, which manages the buffer for the media files.
     */
    private fun initPlayer() {
        // Creates the engine and hands it to the video view along with the player options; the
        // fragment registers itself as the state and error listener.
        val context = requireContext()

        // Setup Player Engine
        engine = SharedManager.preparePlayerEngine(context)

        // On Exo to setup TVApplication
        if (engine is ExoplayerModule) {
            // The peer player interface is only set up when the engine is the Exo module.
            context.tvApplication()?.peerSetPlayerInterface()
        }

        // Latency Setup
        val latency =
            if (SharedManager.local.properties["PLAYER_LATENCY"] == "UDPXY") PlayerLatency.UDPXY else if (StoreKey.PREFS_SPORT_TURBO_SPEED.asBoolean()) PlayerLatency.LOWEST_LATENCY else null

        // Setup Load-Control
        val loadControl =
            if (SharedManager.properties.playerConfiguration?.exoplayerLoadControl != null) {
                SharedManager.properties.playerConfiguration?.exoplayerLoadControl
            } else {
                // latency only affects this fallback; a configured exoplayerLoadControl is used
                // as-is. A "UDPXY" property wins over the sport turbo preference, and with neither
                // of them null is passed.
                ExoHelper().loadControl(latency = latency)
            }

        // Init Video View
        val smoothStreaming = !SharedManager.local.properties.containsKey("player_smooth_streaming")
        // playerEngineListener and onPlayerErrorListener point back to this fragment, so
        // onPlayerStateChanged, logDecoders and onPlayerError are called by the video view from
        // here on.
        binding.videoView.initVideoView(
            engine,
            PlayerInitOption(
                activity = activity,
                contentType = PlayerContentType.CHANNEL,
                enableLogger = StoreKey.PLAYER_LOGGER_WINDOW.asBoolean(), // Enable/Disable Log Window
                enableDebugger = StoreKey.PLAYER_DEBUG_WINDOW.asBoolean(), // Enable/Disable Debug Window
                requestUserAgent = StoreKey.SYVERIA_USER_AGENT.asString(),
                aspectRatio = StoreKey.VIDEO_ASPECT_RATIO.asString(), // Video Aspect Ratio
                preferAudioLanguage = StoreKey.PLAYER_PREFER_AUDIO_LANGUAGE.asString(), // Prefer Audio Language Code
                preferSubTitleLanguage = StoreKey.PLAYER_SUB_TITLE_DEFAULT_LANGUAGE.asString(), // Prefer Subtitle Language Code
                adContainer = SharedManager.safeOmsConfiguration()?.adsOms?.channelAdsEnabled == true,
                playerWaterMark = SharedManager.safeOmsConfiguration()?.watermarks?.toWaterMark(),
                exoLoadController = loadControl,
                playerEngineListener = this,
                onPlayerErrorListener = this,
            ),
        )

        // Starts with the spinner off; loadChannel later requests it through the delayed
        // showLoadingProgressbar.
        binding.videoView.loading(false)
    }

    /**
     * Called when the eco mode enters.
     * Stops the video view.
     */
    override fun ecoModeEnter() {
        // Eco mode pauses and resumes the existing view; no channel detail is fetched again.
        binding.videoView.stop(false)
    }

    /**
     * Called when the eco mode exits.
     * Resumes the video view.
     */
    override fun ecoModeExit() {
        binding.videoView.resume(true)
    }

    /**
     * Shows or hides the loading progress bar.
     *
     * @param visible A boolean value indicating whether the progress bar should be shown or hidden.
     */
    private fun showLoadingProgressbar(visible: Boolean) {
        // Debounces the spinner. Showing starts a 3 s timer and hiding cancels it, so a show at
        // t=0 followed by a hide at t=2 s never displays it. Repeated shows while one is pending
        // keep the original timer.
        if (!visible) {
            // Cancel Coroutine Loading
            coroutineLoadingTask?.cancel()
            coroutineLoadingTask = null

            // Hide the loading progress bar
            binding.videoView.loading(false)
        } else {
            // Guard so that only one delayed spinner job exists at a time.
            if (coroutineLoadingTask == null) {
                // Launch a coroutine to show the loading progress bar only after 3 seconds
                coroutineLoadingTask = this.viewLifecycleOwner.lifecycleScope.launch {
                    delay(3_000)
                    // Runs in the view lifecycle scope, so it is cancelled when the view is
                    // destroyed.
                    binding.videoView.loading(true)
                }
            }
        }
    }

    /**
     * Wires the two view-model streams; every fetchChannelDetail or validateSubscription result
     * comes back through these observers.
     */
    private fun setObservables() {

        // Any error stops playback and closes the open analytics event first. An unauthorised
        // error removes the stored access token and navigates to the loading screen, popping
        // everything up to and including the navigation root; other errors show a black block view
        // with the error's title and message.
        viewModel.error.observe(this.viewLifecycleOwner) { error ->
            binding.videoView.stop(true)
            channelStopEvent()

            if (error.isUnauthorised()) {
                StoreKey.AUTH_ACCESS_TOKEN.removeStoreKey()

                findNavController().navigate(R.id.nav_loading, Bundle().apply {
                    putString("logout_message", error.message)
                }, NavOptions.Builder().setLaunchSingleTop(true)
                    .setPopUpTo(R.id.tv_navigation_root, true, false).build(), null)
            } else {
                binding.videoView.showBlockView(
                    BlockMessage(
                        backgroundColor = Color.BLACK, title = error.title, message = error.message
                    )
                )
            }
        }

        // Runs for each channel detail result: it notifies HomeActivity, records history,
        // refreshes the stats view and menu, stops the previous stream, and then picks the
        // subscription-error, PIN, direct-play or deeplink path.
        viewModel.channel.observe(this.viewLifecycleOwner) { channelPlay ->
            val channel = channelPlay?.data

            // Set Channel to Home Activity
            (activity as? HomeActivity)?.onEpgChannelChanged(channel)

            // Add as Last watch
            channel?.id?.let { id ->
                val categoryList =
                    StoreKey.CHANNEL_HISTORY_LIST.asString().split(";").toMutableList()
                // History is a ";"-joined id list with most recent first. Example: "5;9;3" and
                // channel 9 gives "9;5;3". Removing first keeps each id unique.
                if (categoryList.contains(id.toString())) {
                    categoryList.remove(id.toString())
                }
                categoryList.add(0, id.toString())
                // Splitting an empty stored string gives one empty element, which this filter
                // drops. take(25) caps the list at 25 ids.
                val updatedHistory = categoryList.filter { it.isNotEmpty() }.take(25)
                StoreKey.CHANNEL_HISTORY_LIST.putString(updatedHistory.joinToString(";"))
            }

            // Update stat view
            val favorites = StoreKey.FAVORITE_CHANNELS.asSetList()
            // Favorites are stored as string ids, so the channel id is compared as a string.
            channelStatView?.setChannelData(epgChannel = channel, isFavorite = favorites.contains(channel?.id.toString()))

            // Update Channel Menu Data
            channel?.let {
                // onChannelChange may return a different category for the new channel; when it
                // does, that category replaces navigationCategory for later navigation.
                _binding?.channelMenu?.onChannelChange(channel = channel, category = navigationCategory)?.let {
                    Timber.v("Force Change: ${it.name}")
                    navigationCategory = it
                }
            }

            // Log the Channel Url
            Timber.v("ChannelUrl: ${channel?.channelUrl()}")

            // CHECK: Stop event
            binding.videoView.stop(true)
            // Ends the analytics event of the previous channel; channelStartEvent opens a new one
            // only once decryption succeeds.
            channelStopEvent()


            // Show Stat View
            if (isIdealScreen()) channelStatView?.show()

            // Handle Subscription Error
            if (channelPlay?.errorCode != null) {
                // The application shows the not-subscribed view. An expired subscription uses
                // local strings; any other error code uses the server's title and message. The
                // return skips playback entirely.
                context?.tvApplication()?.mediaNotSubscribe(
                    _binding?.videoView, BlockMessage(
                        backgroundColor = Color.BLACK,
                        icon = com.syveria.resources.R.drawable.app_launch_icon,
                        title = if (channelPlay.errorCode == ErrorCodes.SUBSCRIPTION_EXPIRED.code) getString(
                            com.syveria.resources.R.string.subscription_expire_title
                        ) else channelPlay.title,
                        message = if (channelPlay.errorCode == ErrorCodes.SUBSCRIPTION_EXPIRED.code) getString(
                            com.syveria.resources.R.string.common_subscription_error
                        ) else channelPlay.message,
                    )
                )

                return@observe
            }

            // Checks the channelUrl property; a channel without one falls through to the deeplink
            // path.
            if (channel?.channelUrl != null) {
                // Check if the content is restricted based on user's age or parental lock settings
                if (SharedManager.authProfileRestricted(channel.contentRating ?: 0) || channel.adult == true) {
                    // A channel is locked when its rating (null counts as 0) is restricted for the
                    // profile or it is marked adult. loadPlayer then runs only inside the lambda
                    // given to showLock.
                    binding.lockLayout.showLock(PinMode.VERIFICATION) {
                        channel.channelUrl()?.let { url ->
                            loadPlayer(channel, url, channelPlay?.drmLicenseToken)
                        }
                    }
                } else {
                    channel.channelUrl()?.let { url ->
                        loadPlayer(channel, url, channelPlay?.drmLicenseToken)
                    }
                }
            } else {
                // Play the Deeplink
                if (channel?.deeplinkUrl() != null) {
                    // Only reached when there is no channel URL and a deeplink exists.
                    loadDeeplinkUrl(channel.deeplinkUrl()!!)
                }
            }
        }

    }

    /**
     * Load Deeplink Url
     */
    private fun loadDeeplinkUrl(url: String) {
        // Shows the channel icon while the application opens the deeplink.
        binding.videoView.showBlockView(
            BlockMessage(
                imageUrl = currentChannel.channelIcon()
            )
        )

        // Hides the spinner that loadChannel requested, since no stream will report READY.
        showLoadingProgressbar(false)

        context?.tvApplication()?.loadDeeplinkUrl(url) {
            // The failure message is only shown if the current channel still uses this deeplink,
            // so a channel switched to in the meantime is not covered by it.
            if (currentChannel.deeplinkUrl() == url) {
                binding.videoView.showBlockView(
                    BlockMessage(
                        backgroundColor = Color.BLACK,
                        title = "Error",
                        message = "Unable to open this channel on your device."
                    )
                )
            }
        }
    }


    /**
     * Load player with channel url
     */
    private fun loadPlayer(channel: EpgChannel, url: String, drmLicenseToken: String? = null) {

        // Set Watermarks
        _binding?.videoView?.setWatermarks(channel.watermarks)

        /* Start stream Decrypting */
        context?.tvApplication()?.startChannelDecrypt(
            engineType = SharedManager.playerType(),
            inputUrl = url,
            callback = object : NativeCallback {
                // Runs when the application has produced a playable URL from the channel URL. The
                // isAdded check drops results that arrive after the fragment has left its
                // activity.
                override fun onDecrypted(s: String, isUdpEncrypted: Boolean) {
                    if (!isAdded) return


                    // Yields a random ad from adModels whose placements contain 2, or null when
                    // none does or the ad threshold has not elapsed.
                    val playAds = canPlayAds()
                    val channelAd = if (playAds) {
                        SharedManager.adModels.filter { it.placements?.contains(2) == true }.shuffled().firstOrNull()
                    } else null

                    // Tags the chosen ad with the "channel" placement code before it is handed to
                    // the player.
                    channelAd?.adPlacementCode = "channel"

                    // Playback starts in the view lifecycle scope and is cancelled if the view is
                    // destroyed first.
                    viewLifecycleOwner.lifecycleScope.launch {
                        playDecryptedChannel(
                            isUdpEncrypted = isUdpEncrypted,
                            channel = channel,
                            url = s,
                            adDataModel = channelAd,
                            drmLicenseToken = drmLicenseToken
                        )
                    }

                    // This method is just for Register an event in Analytics
                    channelStartEvent(channel)

                    // Show Channel Stat View
                    if (isIdealScreen() && !playAds) channelStatView?.show()
                }

                // Failure is only logged; the black block view and spinner request from
                // loadChannel stay in place.
                override fun onFail(errorMessage: String, statusCode: Int) {
                    Timber.e("NativeInterface: Code: $statusCode :: $errorMessage")
                }

            })
    }


    /**
     * Inflates the stats overlay and connects its menu buttons to audio selection, search, guide,
     * recordings, favorites and feedback.
     */
    private fun delayInitialization() {
        // Init Channel Stat View
        channelStatView = binding.stubChannelStats.inflate() as? ChannelStatsView
        channelStatView?.apply {
            listener = object : DismissalLayoutListener {}
            initialize(object : ChannelStatsListener {
                override fun onMenuAudioSelectorPressed() {
                    // Get Audio Tracks
                    val tracks = engine?.audioTracks() ?: emptyList()

                    // Renames engine tracks by position using the channel's meta audio codes.
                    // Example: meta ["en","fr"] and three engine tracks renames only the first
                    // two, and only when the locale configuration lists a language with that code.
                    tracks.forEachIndexed { index, model ->
                        if ((currentChannel.meta?.audioTracks?.size ?: 0) > index) {
                            currentChannel.meta?.audioTracks?.get(index)?.let { languageCode ->
                                // Revert back Name of language
                                SharedManager.omsConfiguration.locale?.languages?.firstOrNull { it.value == languageCode }?.name?.let {
                                    model.name = it
                                    model.languageCode = languageCode
                                }
                            }
                        }
                    }

                    // Convert tracks to dialog list
                    val trackList = tracks.map {
                        // "1" marks the active track, because showTracks treats any non-empty
                        // value as checked.
                        NameValueModel(
                            it.name, if (it.isChecked) "1" else ""
                        )
                    }

                    // If tracks are found in the playing stream then display them as a dialog list
                    if (tracks.isNotEmpty()) {
                        // The position is an index into the same tracks list. After selecting it
                        // on the engine, the channel's remembered audio entry in
                        // SharedManager.channelAudioTracks is replaced, or simply removed when the
                        // track has no language code.
                        showTracks(trackList) { position ->
                            engine?.selectAudioTrack(tracks[position])

                            // remove if last selection of language exists
                            SharedManager.channelAudioTracks.find { it.value == currentChannel.id.toString() }
                                ?.let { locale ->
                                    SharedManager.channelAudioTracks.remove(locale)
                                }

                            // add new selection if a language code is known
                            tracks[position].run {
                                languageCode?.let {
                                    SharedManager.channelAudioTracks.add(
                                        NameValueModel(currentChannel.id.toString(), it)
                                    )
                                }
                            }
                        }
                    } else {
                        // Streams without audio tracks only get a notification; no dialog opens.
                        parentActivity()?.showNotification(
                            message = getString(com.syveria.resources.R.string.player_audio_tracks_not_found)
                        )
                    }
                }

                override fun onMenuSearchPressed() {
                    // Uses the fragment's lifecycleScope rather than the view's.
                    lifecycleScope.launch {
                        menuSearchPressed(fragment = this@ChannelPlayFragment)
                    }
                }

                override fun onMenuGuidePressed() {
                    showProgrammeGuide()
                }

                override fun onMenuRecordingPressed() {
                    // When the dialog returns a recording, it dismisses itself and the recording
                    // player opens with that recording. The current channel is passed in as an
                    // argument.
                    val dialog = RecordingDialogFragment()
                    dialog.callbackListener { callback ->
                        dialog.dismiss()

                        findNavController().navigate(R.id.nav_recording_player,
                            Bundle().apply {
                                putParcelable("recording", callback)
                            })
                    }
                    dialog.arguments = Bundle().apply {
                        putParcelable("channel", currentChannel)
                    }
                    dialog.show(childFragmentManager, "RecordingDialogFragment")
                }

                // The stored set decides the new state: a channel id that is present is removed
                // and an absent one is added, whatever isFavorite says.
                override fun onChannelFavoriteToggle(isFavorite: Boolean) {
                    val categoryList =
                        StoreKey.FAVORITE_CHANNELS.asSetList().toMutableSet()
                    val channelId = currentChannel.id.toString()
                    if (categoryList.contains(channelId)) {
                        categoryList.remove(channelId)
                    } else {
                        categoryList.add(channelId)
                    }
                    StoreKey.FAVORITE_CHANNELS.putSet(categoryList)
                }

                override fun onMediaReportPressed() {
                    // Attaches the channel id and a "channel" feedback type so the report is tied
                    // to this channel.
                    val dialog = MediaFeedbackDialog()
                    dialog.setMediaFeedbackMeta(
                        mapOf(
                            "feedback_type" to "channel",
                            "channel_id" to currentChannel.id.toString(),
                        )
                    )
                    dialog.show(childFragmentManager, "MediaFeedbackDialog")
                }
            })
        }
    }

    /**
     * Showing Channel menu while navigating in Player screen
     */
    internal fun showChannelMenu() {
        // Fills the menu with the current channel and category, then shows it in a posted
        // runnable, so show runs after the data has been set and the current message has finished.
        _binding?.run {
            channelMenu.showChannelMenu(currentChannel, navigationCategory)
            channelMenu.post { _binding?.channelMenu?.show() }
        }
    }

    /**
     * Showing Programme Guide while navigating in Player screen
     */
    private fun showProgrammeGuide() {
        // Runs the guide actions in the view lifecycle scope, so they are cancelled with the view.
        viewLifecycleOwner.lifecycleScope.launch {
            executeAsyncTask(
                ShowChannelGuideAction(this@ChannelPlayFragment),
                emptyCallback,
                GuideLayoutAction(this@ChannelPlayFragment))
        }
    }


    /**
     * Show stream Audio Tracks in Dialog list
     */
    private fun showTracks(audioTracks: List<NameValueModel>?, callback: SharedCallback<Int>) {
        // A null list shows nothing. Each option's id is its index, and the selection listener
        // forwards it to callback before dismissing the dialog.
        audioTracks?.let {
            OptionDialogFragment().apply {
                val optionItems = audioTracks.mapIndexed { index, model ->
                    OptionListItem(
                        id = index.toString(), name = model.name, isChecked = model.value.isNotEmpty()
                    )
                }

                arguments = Bundle().apply {
                    putSerializable("type", OptionDialogType.CONFIRM)
                    putString("title", this@ChannelPlayFragment.getString(com.syveria.resources.R.string.player_audio_tracks))
                    putString("message", "")
                    putParcelableArrayList("options", ArrayList(optionItems))
                }

                selectionListener = SharedCallback {
                    callback.onCallback(it)
                    dismiss()
                }
            }.show(childFragmentManager, "OptionDialog")
        }
    }

    /**
     * Registers the CAS/OMS listener, the "AD_BANNER" receiver, the remote key listener and the
     * analytics view. It then reloads the channel on every resume, because onPause stops the
     * engine; deeplink channels only show the stats view.
     */
    override fun onResume() {
        super.onResume()
        context?.tvApplication()?.addCasOmsListener(this)

        context?.let {
            LocalBroadcastManager.getInstance(it)
                .registerReceiver(bannerBroadcast, IntentFilter("AD_BANNER"))
        }

        // Add Remote Key Listener
        (activity as? HomeActivity)?.addRemoteKeyListener(this)

        // Countly View Start
        Countly.sharedInstance()?.views()?.startAutoStoppedView("Channel Play")

        if (!currentChannel.hasDeeplinkUrl()) {
            loadChannel(currentChannel.id.toString())
        } else {
            channelStatView?.show()
        }
    }


    /**
     * Undoes most of onResume: the receiver and key listener are removed, playback stops and the
     * analytics event is closed. The CAS/OMS listener stays until onDestroyView.
     */
    override fun onPause() {
        super.onPause()

        context?.let {
            LocalBroadcastManager.getInstance(it)
                .unregisterReceiver(bannerBroadcast)
        }

        // Remove Remote Key Listener
        (activity as? HomeActivity)?.removeRemoteKeyListener(this)

        // Stop Player
        engine?.stop(false)

        // End stream Event
        channelStopEvent()
    }

    /**
     * The menu is released and the listener removed before super. binding is still read
     * afterwards, which works because _binding is not cleared in the shown code.
     */
    override fun onDestroyView() {
        // Release ChannelMenu
        _binding?.channelMenu?.release()

        // Remove Listener
        context?.tvApplication()?.removeCasOmsListener(this)

        super.onDestroyView()

        // Release Player
        binding.videoView.destroy()

        // Stop peer engine
        context?.tvApplication()?.peerEngineStop()
    }

    /**
     * Stops the decrypt process that loadPlayer started through the application.
     */
    override fun onDestroy() {
        super.onDestroy()
        context?.tvApplication()?.stopChannelDecrypt()
    }


    /**
     * A non-null channelWatchEventMap marks an open "Channel Play" event; channelStopEvent ends it
     * with these segments.
     */
    private fun channelStartEvent(channel: EpgChannel) {
        channelWatchEventMap = mapOf(
            "channel" to (channel.channelName ?: ""), "service" to "IPTV"
        )
        Countly.sharedInstance()?.events()?.startEvent("Channel Play")
    }

    private fun channelStopEvent() {
        // Ends the event once and clears the map, so the repeated stop calls from onPause and the
        // observers do not end it twice.
        channelWatchEventMap?.let {
            Countly.sharedInstance()?.events()?.endEvent("Channel Play", it, 1, 1.0)
            channelWatchEventMap = null
        }
    }

    /**
     * @param keyCode,
     * @param event Key handling for channel player
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Keys are ignored while an overlay, lock or ad is active. The method always returns
        // false, so the key is never reported as consumed.
        if (!isIdealScreen()) return false

        when (keyCode) {
            KeyEvent.KEYCODE_MENU -> {
                showChannelMenu()
                Countly.sharedInstance()?.events()?.recordEvent(
                    "CHANNEL_MENU", mapOf(
                        "location" to "DPAD_MENU"
                    )
                )
            }
            // Key Pad Channel Navigation
            KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_9 -> {
                Timber.v("Keypad Number Pressed")
                // The digit comes from the event's display label; a null event yields the text
                // "null".
                onChannelSearchKeyPad(event?.displayLabel.toString(), false)
            }

            // Delete cancels the pending switch and trims the typed number without scheduling a
            // new switch.
            KeyEvent.KEYCODE_DEL -> onChannelSearchKeyPad("", true)

            // With channelSwitchUpDown, up goes to the next channel; otherwise up shows the stats
            // view, or focuses its controls if it is already visible.
            KeyEvent.KEYCODE_DPAD_UP -> {
                if (channelSwitchUpDown) {
                    loadNextChannel()
                } else {
                    channelStatView?.let {
                        if (it.isVisible) it.focusControllers()
                        else it.show()
                    }
                }
            }

            KeyEvent.KEYCODE_DPAD_DOWN -> {
                if (channelSwitchUpDown) {
                    loadPreviousChannel()
                } else {
                    channelStatView?.let {
                        if (it.isVisible) it.focusControllers()
                        else it.show()
                    }
                }
            }

            // Volume control on left/right takes precedence over both channel-switch modes.
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                if (SharedManager.local.channelConfiguration.useLeftRightKeyVolumeControl) {
                    VolumeController(requireContext()).decreaseVolume()
                } else if (channelSwitchUpDown) {
                    channelStatView?.let {
                        if (it.isVisible) it.focusControllers()
                        else it.show()
                    }
                } else {
                    loadPreviousChannel()
                }
            }

            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (SharedManager.local.channelConfiguration.useLeftRightKeyVolumeControl) {
                    VolumeController(requireContext()).increaseVolume()
                } else if (channelSwitchUpDown) {
                    channelStatView?.let {
                        if (it.isVisible) it.focusControllers()
                        else it.show()
                    }
                } else {
                    loadNextChannel()
                }
            }

            // Center always swaps the stats view for the channel menu.
            KeyEvent.KEYCODE_DPAD_CENTER -> {
                channelStatView?.hide()
                showChannelMenu()
            }
        }
        return false
    }

    /**
     * Builds up to three digits and switches after a pause. Example: "1", "2" gives "12", which
     * switches after 2.5 s; a third digit "3" gives "123", which switches after 0.5 s; a fourth
     * digit starts over with just that digit. Each press cancels the pending switch.
     */
    private fun onChannelSearchKeyPad(key: String, isDelete: Boolean) {
        channelSwitchJob?.cancel()
        binding.textChannelNumberIndicator.apply {
            // Delete Key Code
            if (isDelete) {
                if (text.isEmpty() || text.length == 1) {
                    text = ""
                    visibility = View.GONE
                }
                text = text?.dropLast(1)
                return
            }

            visibility = View.VISIBLE
            if ((text?.length ?: 0) >= 3) {
                text = String.format("%s", key)
            } else {
                text = String.format("%s%s", text, key)
            }

            val channelNo = text.toString()

            // Delay time for switching channel
            val delayTime = if (text?.length == 3) 500L else 2_500L
            channelSwitchJob = viewLifecycleOwner.lifecycleScope.launch {
                delay(delayTime)
                channelChangeRequest(channelNo)
            }
        }
    }


    /**
     * Clears the number indicator, then looks the number up in safeChannels. An unknown number
     * shows "Channel not found."; entering the current channel's number does nothing.
     */
    private fun channelChangeRequest(channelNo: String) {
        binding.textChannelNumberIndicator.run {
            text = ""
            visibility = View.GONE
        }

        val channel = SharedManager.safeChannels().find { it.channelNo == channelNo.toIntOrNull() }
        if (channel == null) {
            parentActivity()?.showNotification("Channel not found.")
        } else if (currentChannel.id != channel.id) {
            loadChannel(channel.id.toString())

            // CHECK: for local LCN
            if (SharedManager.local.properties.containsKey("CHANNEL_REMOTE_LCN_NAME")) {
                // With the "CHANNEL_REMOTE_LCN_NAME" property set, the localized name of the
                // channel with that number in channelAll() is shown for 3 s.
                val newChannel =
                    SharedManager.channelAll().find { item -> item.channelNo == channelNo.toIntOrNull() }
                newChannel?.let { parentActivity()?.showNotification(it.getLocalizedName(), 3000L) }
                return
            }
        }
    }


    /**
     * @return boolean
     * Checking Screen is Controller visible or not
     */
    private fun isIdealScreen(): Boolean {

        // No remote action applies before a channel is loaded. The later checks block keys while
        // stats controls have focus, the menu is open, the PIN lock is visible or an ad is
        // playing.
        if (viewModel.currentChannel() == null) return false

        // For Preventing focus shift during action state
        if (channelStatView?.hasControllerFocused() == true) return false

        // Please Check Channel Menu Is open or not
        if (_binding?.channelMenu?.isVisible == true) return false

        // Please Check Parent Lock
        if (binding.lockLayout.isVisible) return false

        // Is Ads Playing
        if (binding.videoView.isAdPlaying()) return false

        return true
    }


    /**
     * Resets statistics, cancels the pending spinner, stops the stream, shows a black block and
     * cancels the restart job. With a non-null id it requests the delayed spinner and fetches the
     * detail, which arrives through the channel observer. A null id only stops and blanks the
     * player.
     */
    internal fun loadChannel(channelId: String?) {

        _binding?.videoView?.statisticsView()?.reset()
        coroutineLoadingTask?.cancel()

        // Stop Channel Play
        binding.videoView.stop(true)

        // CHECK: for loading channel block view
        _binding?.videoView?.showBlockView(
            BlockMessage(
                backgroundColor = Color.BLACK
            )
        )

        // Cancel the Error Retry Job
        channelRestartQueue?.cancel()

        channelId?.let { cId ->
            // CHECK: Loading progressBar
            showLoadingProgressbar(true)

            // Load Channel Detail again with cID
            viewModel.fetchChannelDetail(cId)
        }
    }


    /**
     * Sorts by channel number ascending and takes the first number above the current one, wrapping
     * to the lowest. Example: numbers 3, 7, 12: from 7 it goes to 12, from 12 it wraps to 3.
     * Category, favorites and history modes apply the same rule to a filtered list. Other
     * navigation values jump to the lowest, and no match leaves the channel unchanged.
     */
    private fun loadNextChannel() {
        val channelNo = currentChannel.safeChannelNo()

        var foundId: Long? = null
        val channelList = SharedManager.safeChannels().sortedBy { it.safeChannelNo() }
        when (SharedManager.local.channelConfiguration.navigation) {
            ChannelNavigation.ALL -> {
                foundId = channelList.firstOrNull {
                    it.safeChannelNo() > channelNo
                }?.id ?: channelList.firstOrNull()?.id
            }

            ChannelNavigation.CATEGORY -> {
                foundId = channelList.firstOrNull {
                    (it.safeChannelNo() > channelNo) &&
                            it.categories.contains(currentChannel.firstCategory())
                }?.id ?: channelList.firstOrNull {
                    it.categories.contains(currentChannel.firstCategory())
                }?.id
            }

            ChannelNavigation.GROUP_CATEGORIES -> {
                when (navigationCategory.localGenre) {
                    "Favorites" -> {
                        val favorites = StoreKey.FAVORITE_CHANNELS.asSetList()

                        foundId = channelList.filter {
                            favorites.contains(it.id.toString())
                        }.firstOrNull { it.safeChannelNo() > channelNo }?.id ?: channelList.firstOrNull {
                            favorites.contains(it.id.toString())
                        }?.id
                    }
                    "ALL" -> {
                        foundId = channelList.firstOrNull {
                            it.safeChannelNo() > channelNo
                        }?.id ?: channelList.firstOrNull()?.id
                    }
                    "History" -> {
                        val history = StoreKey.CHANNEL_HISTORY_LIST.asString().split(";")
                        foundId = channelList.filter {
                            history.contains(it.id.toString())
                        }.firstOrNull {
                            it.safeChannelNo() > channelNo
                        }?.id ?: channelList.firstOrNull {
                            history.contains(it.id.toString())
                        }?.id
                    }
                    else -> {
                        foundId = channelList.firstOrNull {
                            (it.safeChannelNo() > channelNo) &&
                                    it.categories.contains(currentChannel.firstCategory())
                        }?.id ?: channelList.firstOrNull {
                            it.categories.contains(currentChannel.firstCategory())
                        }?.id
                    }
                }
            }

            else -> {
                foundId = channelList.firstOrNull()?.id
            }
        }

        // Check and reload channel
        foundId?.let { loadChannel(it.toString()) }
    }


    /**
     * Mirror of loadNextChannel. The list is sorted descending, so it picks the next lower number
     * and wraps to the highest.
     */
    private fun loadPreviousChannel() {
        // With the descending sort, "first below" is the next lower number. Example: numbers 3, 7,
        // 12: from 7 it goes to 3, and from 3 it wraps to 12.
        val channelNo = currentChannel.channelNo ?: 0

        var foundId: Long? = null
        val channelList = SharedManager.safeChannels().sortedByDescending { it.safeChannelNo() }
        when (SharedManager.local.channelConfiguration.navigation) {
            ChannelNavigation.ALL -> {
                foundId = channelList.firstOrNull {
                    it.safeChannelNo() < channelNo
                }?.id ?: channelList.firstOrNull()?.id
            }

            ChannelNavigation.CATEGORY -> {
                foundId = channelList.firstOrNull {
                    (it.safeChannelNo() < channelNo) &&
                            it.categories.contains(currentChannel.firstCategory())
                }?.id ?: channelList.firstOrNull {
                    it.categories.contains(currentChannel.firstCategory())
                }?.id
            }

            ChannelNavigation.GROUP_CATEGORIES -> {
                when (navigationCategory.localGenre) {
                    "Favorites" -> {
                        val favorites = StoreKey.FAVORITE_CHANNELS.asSetList()

                        foundId = channelList.filter {
                            favorites.contains(it.id.toString())
                        }.firstOrNull { it.safeChannelNo() < channelNo }?.id ?: channelList.firstOrNull {
                            favorites.contains(it.id.toString())
                        }?.id
                    }
                    "ALL" -> {
                        foundId = channelList.firstOrNull {
                            it.safeChannelNo() < channelNo
                        }?.id ?: channelList.firstOrNull()?.id
                    }
                    "History" -> {
                        val history = StoreKey.CHANNEL_HISTORY_LIST.asString().split(";")
                        foundId = channelList.filter {
                            history.contains(it.id.toString())
                        }.firstOrNull {
                            it.safeChannelNo() < channelNo
                        }?.id ?: channelList.firstOrNull {
                            history.contains(it.id.toString())
                        }?.id
                    }
                    else -> {
                        foundId = channelList.firstOrNull {
                            (it.safeChannelNo() < channelNo) &&
                                    it.categories.contains(currentChannel.firstCategory())
                        }?.id ?: channelList.firstOrNull {
                            it.categories.contains(currentChannel.firstCategory())
                        }?.id
                    }
                }
            }

            else -> {
                foundId = channelList.firstOrNull()?.id
            }
        }

        // Check and reload channel
        foundId?.let { loadChannel(it.toString()) }
    }

    /**
     * Handles Player Engine listener errors
     */
    override fun onPlayerError(error: PlayerEngineError, videoView: SecureVideoView?) {
        // Forwards the error to the SDK-wide listener, passing this fragment's video view rather
        // than the one received.
        SharedManager.listeners?.onPlayerEngineErrorListener?.onPlayerError(error, _binding?.videoView)
    }

    override fun onPlayerBlockViewUpdate(visible: Boolean) {
        lifecycleScope.launch {
            // Updates the block view in the fragment's lifecycleScope.
            blockViewUpdate(visible, fragment = this@ChannelPlayFragment)
        }
    }

    /**
     * Get Video Format and Audio Format which is selected for Stream Play
     */
    override fun logDecoders(mimeType: String, codec: String) {
        Timber.v(mimeType, codec)
        // Decoder info is only pushed when a statistics view exists, and it is posted to the main
        // dispatcher because the callback thread is not guaranteed.
        if (_binding?.videoView?.statisticsView() != null) {
            lifecycleScope.launch(Dispatchers.Main) {
                _binding?.videoView?.statisticsView()?.decoders(mimeType, codec)
            }
        }
    }

    /**
     * Re-creates this screen once per channel after a decoder crash. The channel id is stored in
     * "isInitDecoderFailedRetried", so a second crash on the same channel finds a match and does
     * not navigate again.
     */
    override fun onPlayerDecoderCrashed() {
        // Redirect to Fallback screen if not initialized
        if (arguments?.getString("isInitDecoderFailedRetried", "") != currentChannel.id.toString()) {
            findNavController().navigate(R.id.nav_channel_play, Bundle().apply {
                putString("isInitDecoderFailedRetried", currentChannel.id.toString())
                putString("channel_id", currentChannel.id.toString())
            }, NavOptions.Builder().setPopUpTo(R.id.nav_channel_play, true).build())
        }
    }

    /**
     * Handles Player Engine state changes
     */
    override fun onPlayerStateChanged(oldState: PlayerState, newState: PlayerState) {
        // Ad states return early: playing hides the spinner, block view and stats view; stopped
        // stores the time that canPlayAds compares against.
        if (newState == PlayerState.AD_PLAYING) {
            showLoadingProgressbar(false)
            _binding?.videoView?.hideBlockView()
            channelStatView?.hide()
            return
        } else if (newState == PlayerState.AD_STOPPED) {
            if (isIdealScreen()) channelStatView?.show()

            // Updated Last Ads played Time
            StoreKey.PLAYER_ADS_SECONDS.putLong(milliToSeconds(Date().time))
            return
        }

        Timber.v("PlayerEvent: State from ${oldState.name} TO ${newState.name}")


        // If READY drops to IDLE while the engine has not been stopped, playback is reloaded at
        // once and the remaining handling is skipped.
        if (oldState == PlayerState.READY && newState == PlayerState.IDLE) {
            // CHECK: Reload channel content when screen is idle in Ready State
            if (engine?.isPlayerStopped()?.not() == true) {
                Timber.v("Restart the playback when became ideal.")
                bufferQueue = lifecycleScope.launch {
                    (engine as? ExoplayerModule)?.forcePlayerReload()
                }
                return
            }
        }


        // Any state other than BUFFERING cancels the pending buffer job, including a pending UDP
        // reload scheduled below.
        if (newState != PlayerState.BUFFERING) {
            // Loading Screen is OFF now can cancel BUFFERING Timer
            bufferQueue?.cancel()
        }

        // CHECK: Reload UDP stream when it starts buffering after being ready
        if (engine is ExoplayerModule && (engine as? ExoplayerModule)?.isUdpMediaItem() == true && oldState == PlayerState.READY && newState == PlayerState.BUFFERING) {
            // A UDP stream that goes from READY to BUFFERING is reloaded after 2 s unless another
            // state arrives first and cancels it.
            bufferQueue = lifecycleScope.launch {
                delay(2000)
                (engine as? ExoplayerModule)?.forcePlayerReload()
            }
            return
        }


        when (newState) {
            // The spinner is requested after 2 s, and showLoadingProgressbar waits another 3 s, so
            // it appears about 5 s into buffering.
            PlayerState.BUFFERING -> {
                bufferQueue?.cancel()
                bufferQueue = lifecycleScope.launch {
                    delay(2_000)
                    showLoadingProgressbar(true)
                }
            }
            PlayerState.LOADING -> {
                bufferQueue = lifecycleScope.launch {
                    delay(2_000)
                    showLoadingProgressbar(true)
                }
            }
            // READY hides the spinner. With either configuration flag set, the pending channel
            // restart is cancelled.
            PlayerState.READY -> {
                // Hide the Loading
                showLoadingProgressbar(false)

                // For If the setup is enabled will cancel the channel retry
                if (SharedManager.local.channelConfiguration.playbackFailureMessage) {
                    channelRestartQueue?.cancel()
                }

                // Remove Error
                if (SharedManager.local.channelConfiguration.usePlaybackErrorDrawable) {
                    channelRestartQueue?.cancel()
                }
            }
            else -> {}
        }
    }

    /**
     * Realtime monitor of Subscription
     */
    override fun onCasOmsSubscriptionRefresh() {
        // Revalidates the current channel; the outcome arrives through the viewModel observers set
        // in setObservables.
        viewModel.validateSubscription(currentChannel.id.toString())
    }


    /**
     * To send Logs to Server
     */
    internal fun dispatchLogs(callback: SharedCallback<Boolean>) {
        // Takes the player log and clears it. An empty log or an unnamed channel reports true at
        // once without writing or uploading anything.
        val textLogs = binding.videoView.logText() ?: ""
        binding.videoView.clearLog()

        if (textLogs.isEmpty() || currentChannel.channelName == null) {
            callback.onCallback(true)
            return
        }

        // Init Storage Directory for Logs
        val storageDir = context?.storageLogDirectory()

        // Create Log file & write text data
        val path = "${storageDir}/${Date().toUtcDate().format("Y_MM_dd_HH_mm_ss")}-CH-${currentChannel.channelName?.replace(" ", "_")?.lowercase(Locale.ROOT)}.txt"
        // The name ends in "-CH-" plus the lowercased channel name with spaces turned into
        // underscores, e.g. "Morning Show" becomes "morning_show.txt".
        val logFile = File("${path}")
        Timber.v("LogPath: $logFile")

        val fileOutputStream = FileOutputStream(logFile)
        val outputStreamWriter = OutputStreamWriter(fileOutputStream)
        outputStreamWriter.write(textLogs)
        outputStreamWriter.flush()
        outputStreamWriter.close()
        fileOutputStream.close()

        val map = mapOf(
            "title" to (currentChannel.channelName ?: "N/A"), "type" to "channel"
        )

        // The view model uploads the written file with its title and type, and reports the result
        // through callback.
        viewModel.uploadLogFile(map, logFile, callback)
    }


    /**
     * Builds a shareable Uri for the given file path
     */
    private fun getUriFromFile(context: Context, filePath: String): Uri {
        val fileUri = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Uri.fromFile(File(filePath))
        } else {
            FileProvider.getUriForFile(
                context, context.packageName + ".provider", File(filePath)
            )
        }
        return fileUri
    }

    override fun hasNavigationBar(): Boolean = false

    override fun fragmentFocusEnter() {
    }


    /**
     * Receives ad banner broadcasts and shows the banner on the player
     */
    private val bannerBroadcast = object : BroadcastReceiver() {
        // Registered in onResume for "AD_BANNER". It reads the "data" parcelable with the typed
        // getParcelable on API 33 and above and the older call otherwise, and shows the banner
        // only when channel ads are enabled.
        override fun onReceive(context: Context, intent: Intent?) {
            val data: AdDataModel? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent?.extras?.getParcelable("data", AdDataModel::class.java)
            } else {
                intent?.extras?.getParcelable("data")
            }

            data?.let {
                if (SharedManager.omsConfiguration.adsOms?.channelAdsEnabled == true) {
                    binding.videoView.setBanner(it)
                }
            }
        }
    }
}
