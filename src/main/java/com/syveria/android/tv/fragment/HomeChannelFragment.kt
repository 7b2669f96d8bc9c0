/*
 * Builds a TV home screen where a D-pad list of channel sections drives a small preview player,
 * with an optional programme-info panel or image banner beside it. ChannelHomeViewModel publishes
 * the sections, banners and channel detail, and the fragment observes them. Highlighting a channel
 * stops the preview, bumps a request counter and asks the view model for detail. The detail
 * observer then starts native decryption and plays the result only if that counter has not moved
 * since. onViewCreated sets up the list, then the player, then the observers, so every observer
 * finds both ready.
 */
package com.syveria.android.tv.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.OnViewHolderSelectedListener
import com.rubensousa.dpadrecyclerview.ParentAlignment
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.listeners.NativeCallback
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.player.PlayerEngine
import com.syveria.android.sdk.player.PlayerEngineListener
import com.syveria.android.sdk.player.PlayerState
import com.syveria.android.sdk.player.SecureMediaItem
import com.syveria.android.sdk.player.engine.PlayerInitOption
import com.syveria.android.sdk.player.exo.ExoHelper
import com.syveria.android.sdk.player.exo.PlayerContentType
import com.syveria.android.sdk.player.exo.PlayerLatency
import com.syveria.android.sdk.player.model.BlockMessage
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.sdk.widget.EmptyStateData
import com.syveria.android.tv.R
import com.syveria.android.tv.adapter.headers.EmptyHeaderAdapter
import com.syveria.android.tv.adapter.holder.shared.ChannelListAdapter
import com.syveria.android.tv.adapter.holder.shared.SharedHorizontalAdapter
import com.syveria.android.tv.adapter.listeners.ChannelListListener
import com.syveria.android.tv.databinding.HomeChannelFragmentBinding
import com.syveria.android.tv.extension.loadNetworkImage
import com.syveria.android.tv.extension.load
import com.syveria.android.tv.extension.tvApplication
import com.syveria.android.tv.viewmodel.ChannelHomeViewModel
import com.syveria.android.tv.widget.DpadStateHolder
import com.syveria.android.tv.widget.HorizontalListConfig
import com.syveria.android.tv.widget.common.ListModel
import com.syveria.android.tv.widget.common.SharedListModel
import com.syveria.resources.R as CommonR
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber
import java.util.Date

/**
 * Holds the preview player, the section list and the per-highlight playback state; lifecycle and
 * eco-mode hooks forward pause, resume, stop and destroy to the video view.
 */
class HomeChannelFragment : BaseFragment() {

    /**
     * Coroutine that plays a decrypted channel, possibly after a delay; onChannelModelFocused
     * cancels it so a pending play for the previous channel never starts.
     */
    internal var channelPlayJob: Job? = null
    /**
     * Generation counter for decrypt callbacks: each callback copies the value when created, and
     * any later highlight increments it. If a callback captured 3 and the user moves on so the
     * counter becomes 4, its result is dropped.
     */
    private var decryptRequest = 0
    /**
     * Kept after onDestroyView, so a recreated view reuses this same inflated hierarchy instead of
     * inflating again.
     */
    internal var binding: HomeChannelFragmentBinding? = null

    /**
     * Outlives view recreation, so setupRecyclerView can put the selection back after returning to
     * this screen.
     */
    private var selectedPosition = RecyclerView.NO_POSITION
    private val stateHolder = DpadStateHolder()
    /**
     * Scoped to this fragment, so sections and channel detail survive view recreation along with
     * the binding.
     */
    private val viewModel: ChannelHomeViewModel by viewModels()

    /**
     * Drops the hot-reload flag first, so a focus redirect always reaches the list rather than
     * being skipped by performFocusRequest.
     */
    override fun fragmentFocusRedirect(): Unit = with(arguments) {
        this?.remove("NAVIGATION_HOT_RELOAD")
        performFocusRequest()
    }

    /**
     * Skips focusing the list while arguments carry NAVIGATION_HOT_RELOAD; null arguments count as
     * having no flag.
     */
    private fun performFocusRequest() = with(arguments) {
        if (this == null || !containsKey("NAVIGATION_HOT_RELOAD")) {
            binding?.recyclerView?.requestFocus()
        }
    }

    override fun fragmentFocusEnter() {
        performFocusRequest()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflates only once; later calls return the root kept from an earlier view.
        if (binding == null) {
            binding = HomeChannelFragmentBinding.inflate(inflater, container, false)
        }
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With program info on, the panel starts INVISIBLE, keeping its layout space until a
        // focused channel has a current programme; otherwise both the banner and the panel are
        // removed from layout.
        if (hasProgramInfoEnabled()) {
            binding?.channelProgramInfo?.visibility = View.INVISIBLE
        } else {
            binding?.adBannerView?.visibility = View.GONE
            binding?.channelProgramInfo?.visibility = View.GONE
        }

        setupRecyclerView(binding?.recyclerView)
        initQuickPlayer()
        initObservables()
    }

    private fun initQuickPlayer() {
        val engine: PlayerEngine? = SharedManager.preparePlayerEngine(requireContext())
        // UDPXY is chosen only when the property equals exactly "UDPXY"; a missing property or any
        // other value gives LOW_LATENCY.
        val mode: PlayerLatency = when {
            SharedManager.local.properties["PLAYER_LATENCY"] == "UDPXY" -> {
                PlayerLatency.UDPXY
            }

            else -> PlayerLatency.LOW_LATENCY
        }

        binding?.videoView?.initVideoView(
            engine = engine,
            options = with(ExoHelper()) {
                // Built inside the ExoHelper scope so that loadControl(mode) resolves there and
                // the load behaviour follows the chosen latency mode.
                PlayerInitOption(
                    contentType = PlayerContentType.CHANNEL,
                    requestUserAgent = StoreKey.SYVERIA_USER_AGENT.asString(),
                    aspectRatio = StoreKey.VIDEO_ASPECT_RATIO.asString(),
                    preferAudioLanguage = StoreKey.PLAYER_PREFER_AUDIO_LANGUAGE.asString(),
                    preferSubTitleLanguage = StoreKey.PLAYER_SUB_TITLE_DEFAULT_LANGUAGE.asString(),
                    playerWaterMark = SharedManager.safeOmsConfiguration()?.watermarks?.toWaterMark(),
                    exoLoadController = loadControl(mode),
                    playerEngineListener = object : PlayerEngineListener {

                        // Decoder reports are accepted and ignored.
                        override fun logDecoders(mimeType: String, codec: String) {
                        }

                        // A plain black block covers the video while the engine asks for it, and
                        // is removed when it asks to hide it.
                        override fun onPlayerBlockViewUpdate(visibility: Boolean) {
                            when {
                                visibility -> {
                                    BlockMessage(backgroundColor = Color.BLACK).let { block ->
                                        binding?.videoView?.showBlockView(data = block)
                                    }
                                }

                                else -> {
                                    binding?.videoView?.hideBlockView()
                                }
                            }
                        }

                        // Only READY is handled: it shows the video and clears a block left by
                        // earlier failure handling when either failure option is configured.
                        override fun onPlayerStateChanged(
                            oldPlayerState: PlayerState, newPlayerState: PlayerState,
                        ) {
                            when (newPlayerState) {
                                PlayerState.READY -> {
                                    binding?.videoView?.videoView(true)
                                    // Hide block message when playback failure handling is configured
                                    if (SharedManager.local.channelConfiguration.playbackFailureMessage ||
                                        SharedManager.local.channelConfiguration.usePlaybackErrorDrawable
                                    ) {
                                        binding?.videoView?.hideBlockView()
                                    }
                                }

                                else -> Unit
                            }
                        }
                    },
                )
            },
        )
        // The loading overlay stays off until a decrypted stream is about to play.
        binding?.videoView?.loading(false)
    }

    private fun initObservables() {
        // Banners are ignored in program-info mode, where onViewCreated already hid the banner
        // view.
        viewModel.banners.observe(viewLifecycleOwner) {

            if (hasProgramInfoEnabled()) return@observe

            // Filter image type banners
            it.filter {
                // Keeps banners with placement 1 and an image MIME type; a null placement list or
                // null type fails the == true check. Placements [2, 1] with "image/png" pass,
                // "video/mp4" does not.
                val isType = it.placements?.contains(1)
                val isImage = it.media.mimeType?.startsWith("image")
                isType == true && isImage == true
            }.let { banners ->
                if (banners.isEmpty()) {
                    // No matching banner hides the view and leaves the previous banner set
                    // untouched.
                    binding?.adBannerView?.visibility = View.GONE
                    return@observe
                }

                binding?.adBannerView?.visibility = View.VISIBLE
                // Starts the banner view at the first matching banner.
                binding?.adBannerView?.setBanner(
                    initialization = true, banners = banners, index = 0,
                )
            }
        }

        viewModel.sections.observe(viewLifecycleOwner) { channels ->
            loadChannelSections(channels)
        }

        // The player is stopped on every emission, null included, before any new source is
        // considered.
        viewModel.channelDataModel.observe(viewLifecycleOwner) { response ->
            binding?.videoView?.stop(true)

            if (response != null) {

                response.data?.let { channel ->

                    val isRestrictedProfile: Boolean =
                        SharedManager.authProfileRestricted(channel.contentRating ?: 0)

                    val source = channel.channelUrl()

                    // Without a URL, or for a restricted profile, no decryption runs and the
                    // channel icon is shown in a black block instead of video.
                    if (source != null && !isRestrictedProfile) {
                        context?.tvApplication()?.startChannelDecrypt(
                            engineType = SharedManager.playerType(),
                            inputUrl = source,
                            callback = object : NativeCallback {
                                // Read lazily, at first use inside postExecute rather than when
                                // the callback is created; the isUdpEncrypted argument of
                                // onDecrypted is not passed on.
                                private val isUdpEncrypted: Boolean by lazy {
                                    SharedManager.isPlayerEncryption()
                                }

                                val tag: String
                                    get() = "playDecrypted"

                                // Snapshot of the generation counter when this callback was
                                // created, compared again when the result arrives.
                                private val request = decryptRequest

                                // Success and failure both funnel into postExecute, one with a URL
                                // and one with an error.
                                override fun onDecrypted(url: String, isUdpEncrypted: Boolean) = postExecute(url, null)

                                override fun onFail(errorMessage: String, statusCode: Int) = postExecute(null, errorMessage)

                                fun postExecute(result: String?, error: String?) {
                                    // A result for a channel that is no longer highlighted is
                                    // discarded, so it cannot replace or block the current
                                    // preview.
                                    if (request != decryptRequest) return
                                    when (result) {
                                        // A failed decrypt shows the fallback message with the
                                        // channel placeholder icon instead of video.
                                        null -> {
                                            // Show error symbol with fallback message
                                            val block = BlockMessage(
                                                backgroundColor = Color.BLACK,
                                                message = getString(CommonR.string.error_channel_fallback_message),
                                                icon = CommonR.drawable.ic_channel_placeholder,
                                            )
                                            binding?.videoView?.showBlockView(block)
                                        }

                                        else -> channelPlayJob = lifecycleScope.launch {
                                            // Delay playback for encrypted UDP streams
                                            when {
                                                // Encrypted UDP streams wait one second before
                                                // playing; since the job is stored, a new highlight
                                                // during the wait cancels it before play.
                                                isUdpEncrypted -> delay(1000)
                                            }

                                            // Show loading overlay
                                            binding?.videoView?.loading(true)

                                            // Play decrypted channel
                                            binding?.videoView?.play(
                                                media = SecureMediaItem(
                                                    url = result,
                                                    isLiveStream = true,
                                                    isUdpEncrypted = isUdpEncrypted,
                                                    properties = channel.channelDrmMetaMap().mapNotNull { (key, value) -> value?.let { key to it } }.toMap(),
                                                    drmToken = response.drmLicenseToken,
                                                ),
                                            )
                                        }
                                    }
                                }
                            },
                        )
                    } else {
                        // Shown for restricted profiles or channels without a URL, using the
                        // channel icon as the image.
                        BlockMessage(
                            backgroundColor = Color.BLACK,
                            gravity = 17,
                            imageUrl = channel.channelIcon(),
                        ).let { block ->
                            binding?.videoView?.showBlockView(data = block)
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the whole list adapter from the given sections whenever the view model emits them.
     */
    private fun loadChannelSections(sections: List<ListModel>) {
        when {
            // An empty section list shows an empty-state header with title and summary, and no
            // focus request is made.
            sections.isEmpty() -> {
                val title = getString(CommonR.string.home_channel_empty)
                val message = getString(CommonR.string.home_channel_empty_summary)
                val data = EmptyStateData(title = title, message = message)
                binding?.recyclerView?.adapter = EmptyHeaderAdapter(state = data)
            }

            else -> {
                val adapterId = R.layout.horizontal_adapter_channels
                val config = HorizontalListConfig(
                    false,
                    false,
                    animateFocusChanges = SharedManager.cache.animationEnable,
                    parentLayoutId = adapterId,
                    focusOutListener = this,
                )
                // All section rows share the fragment's stateHolder, which the nested adapter
                // receives through its stateHolder parameter.
                val mAdapter = SharedHorizontalAdapter(
                    stateHolder = stateHolder, config = config,
                )

                // Create list model group
                val models: MutableList<SharedListModel> = mutableListOf()
                // Each section becomes one horizontal row whose child ChannelListAdapter holds
                // that section's channels.
                sections.forEach { section ->
                    val title = section.title.let {
                        // The tag "home_channel_general_all" gets the localized general title;
                        // other sections keep their own title.
                        when (section.tag) {
                            "home_channel_general_all" -> getString(
                                CommonR.string.common_general,
                            )

                            else -> it
                        }
                    }

                    val channels = ChannelListAdapter(
                        callback = object : ChannelListListener {
                            override fun onChannelPressed(channel: EpgChannel) {
                                // category_id is added only when the section tag parses as a Long;
                                // otherwise the bundle stays empty.
                                val args: Bundle = with(Bundle()) {
                                    section.tag?.let { category ->
                                        category.toLongOrNull()?.let { id ->
                                            putLong("category_id", id)
                                        }
                                    }
                                    this
                                }

                                openChannelPlay(
                                    channel = channel, bundle = args,
                                )
                            }

                            // Highlighting drives the preview player and program panel; pressing
                            // instead opens full playback.
                            override fun onChannelHighlighted(channel: EpgChannel?) {
                                onChannelModelFocused(channel = channel)
                            }

                            override fun onLoadMore() {
                                Timber.v("Load more channels")
                                // A numeric tag opens the collection by category id, for example
                                // tag "42" gives category_id 42; a tag like "popular" passes the
                                // raw tag and the section title instead.
                                this@HomeChannelFragment.findNavController().navigate(
                                    R.id.channel_collection_fragment, with(Bundle()) {
                                        when {
                                            section.tag?.toLongOrNull() != null -> {
                                                putLong("category_id", section.tag!!.toLong())
                                            }

                                            else -> {
                                                putString("tag", section.tag)
                                                putString("title", section.title)
                                            }
                                        }
                                        this
                                    },
                                )
                            }
                        },
                        isPagination = section.isPagination,
                    ).apply { replaceList((section.data as? List<EpgChannel>) ?: emptyList()) }

                    // The title must be non-null for every section except the general one, which
                    // gets its title from resources.
                    models.add(
                        SharedListModel(
                            type = "channel", title = title!!, childAdapter = channels,
                        ),
                    )
                }

                // Replace adapter content
                mAdapter.replaceList(data = models)
                // Attaching the new adapter is followed by a focus request, subject to the
                // hot-reload flag.
                binding?.recyclerView?.adapter = mAdapter
                performFocusRequest()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pauses playback while the fragment is not in the foreground.
        binding?.videoView?.pause()
    }

    override fun onResume() {
        super.onResume()
        // Resumes the preview and starts an auto-stopped "TV" view in Countly.
        binding?.videoView?.resume()
        // Start screen tacking
        Countly.sharedInstance()?.views()?.startAutoStoppedView("TV")
    }

    override fun ecoModeEnter() {
        // Eco mode stops without clearing, so exiting can resume the same item with prepare =
        // true.
        binding?.videoView?.stop(clear = false)
    }

    override fun ecoModeExit() {
        binding?.videoView?.resume(prepare = true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the player, while the binding itself stays for reuse by onCreateView.
        binding?.videoView?.destroy()
    }

    /**
     * Runs on every highlight: cancels pending playback, invalidates outstanding decrypt
     * callbacks, clears the player, then optionally fetches detail and fills the programme panel.
     */
    private fun onChannelModelFocused(channel: EpgChannel?) {
        // Cancel any pending channel playback job
        channelPlayJob?.cancel()
        // Makes every decrypt callback created before this highlight fail its request check.
        decryptRequest++

        // Notify the activity of the focused channel
        (parentActivity())?.onEpgChannelChanged(channel = channel)
        // Clears the previous channel and any block so no stale frame shows while the new channel
        // loads.
        binding?.videoView?.stop(clear = true)
        binding?.videoView?.hideBlockView()

        // Channel detail is only fetched without player encryption, unless the small window is forced
        val hasDitEnabled: Boolean =
            SharedManager.isPlayerEncryption() &&
                !SharedManager.local.properties.containsKey("PLAYER_SMALL_WINDOW_FORCE")

        // Detail is fetched only for a non-null channel and when hasDitEnabled is false. With
        // encryption on and no PLAYER_SMALL_WINDOW_FORCE property, nothing is fetched and the
        // preview stays empty.
        when {
            channel == null -> Unit
            hasDitEnabled -> Unit
            else -> {
                val cid = channel.id.toString()
                viewModel.fetchChannelDetail(channelId = cid)
            }
        }

        // Check program info is enabled
        if (channel == null || !hasProgramInfoEnabled()) return

        // One timestamp is used for both bounds, so the current-programme check is consistent.
        val now = Date()

        // Find active program in cache
        val programme = SharedManager.channelProgrammeGuide.find { program ->
            program.channelId == channel.id &&
                program.startAt < now &&
                program.stopAt >= now

        }

        // Handle null programme
        when (programme) {
            // No current programme hides the panel but keeps its space, and the next-programme
            // lookup is skipped.
            null -> {
                binding?.channelProgramInfo?.visibility = View.INVISIBLE
                return
            }
        }

        binding?.channelProgramInfo?.visibility = View.VISIBLE
        binding?.programTitle?.text = programme.title
        // Content, when present, goes on a second line under the formatted time.
        binding?.programInfo?.text = when (programme.content != null) {
            true -> "${programme.formattedProgrammeTime()}\n${programme.content}"
            else -> programme.formattedProgrammeTime()
        }
        binding?.programImageView?.loadNetworkImage(url = programme.icon)

        // Find the programme following the active one
        val nextProgramme = SharedManager.channelProgrammeGuide.find { program ->
            program.channelId == channel.id &&
                program.startAt <= programme.stopAt &&
                program.stopAt > programme.stopAt
        }

        when {
            // Fall back to the placeholder image
            nextProgramme == null -> {
                // The next programme is the first one for this channel starting at or before the
                // current stop and ending after it; with the current show ending at 20:00, an
                // entry from 20:00 to 21:00 qualifies. None found shows the small placeholder.
                binding?.nextProgramImageView?.load(
                    url = CommonR.drawable.ic_channel_placeholder_sm,
                )
            }

            else -> {
                // The next programme's icon is loaded from its URL.
                binding?.nextProgramImageView?.loadNetworkImage(
                    url = nextProgramme.icon,
                )
            }
        }
    }

    /**
     * Only the presence of the key matters; its value is never read.
     */
    private fun hasProgramInfoEnabled(): Boolean {
        return SharedManager.local.properties.containsKey("home_channel_program_info")
    }

    /**
     * Configures D-pad list behaviour and keeps selectedPosition in step with the user's
     * selection.
     */
    private fun setupRecyclerView(recyclerView: DpadRecyclerView?) = with(recyclerView) {
        this?.setItemPrefetchEnabled(true)
        // Prefetches five items when a nested row first lays out, reducing blank cells on fast
        // scrolling.
        this?.setInitialPrefetchItemCount(5)
        this?.setParentAlignment(
            alignment = ParentAlignment(
                edge = ParentAlignment.Edge.NONE,
            ),
        )

        // The saved selection is restored only when one was recorded; the first creation keeps the
        // list default.
        val position = this@HomeChannelFragment.selectedPosition
        if (position != RecyclerView.NO_POSITION) {
            this?.setSelectedPosition(position)
        }

        // Records each selection so a later view recreation can restore it.
        this?.addOnViewHolderSelectedListener(object : OnViewHolderSelectedListener {
            override fun onViewHolderSelected(
                parent: RecyclerView,
                child: RecyclerView.ViewHolder?,
                position: Int,
                subposition: Int,
            ) {
                this@HomeChannelFragment.selectedPosition = position
            }
        })
    }

    /**
     * This screen always shows the navigation bar.
     */
    override fun hasNavigationBar(): Boolean {
        return true
    }
}
