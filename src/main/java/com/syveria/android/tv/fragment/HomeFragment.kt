/*
 * Builds the TV home screen: a focus-driven vertical list of rows over a background video view
 * that previews the highlighted channel or shows a still image for the highlighted item.
 * HomeDataViewModel supplies banners and typed row data. Each emission is turned into an optional
 * pager header adapter plus one SharedHorizontalAdapter of application, channel and media rows,
 * all joined in a ConcatAdapter. Highlighting a channel asks ChannelViewModel for its details, and
 * the channel observer then decides whether to play the live stream or keep the still image. The
 * binding is kept across view recreation, so setup in onViewCreated must not stack duplicate
 * decorations or listeners.
 */
package com.syveria.android.tv.fragment

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.OnViewHolderSelectedListener
import com.rubensousa.dpadrecyclerview.ParentAlignment
import com.rubensousa.dpadrecyclerview.spacing.DpadLinearSpacingDecoration
import com.rubensousa.dpadrecyclerview.spacing.DpadSpacingLookup
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.datamodel.ChannelViewModel
import com.syveria.android.sdk.datamodel.ChannelViewModelParams
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.model.MediaDataModel
import com.syveria.android.sdk.model.MediaVideo
import com.syveria.android.sdk.network.omsStorageUrl
import com.syveria.android.sdk.network.videoStorageUrl
import com.syveria.android.sdk.player.PlayerEngineListener
import com.syveria.android.sdk.player.PlayerState
import com.syveria.android.sdk.player.SecureMediaItem
import com.syveria.android.sdk.player.engine.PlayerInitOption
import com.syveria.android.sdk.player.exo.ExoHelper
import com.syveria.android.sdk.player.exo.PlayerContentType
import com.syveria.android.sdk.player.exo.PlayerLatency
import com.syveria.android.sdk.player.model.BlockMessage
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.keycodeUpDPad
import com.syveria.android.tv.adapter.holder.shared.AppSimpleListAdapter
import com.syveria.android.tv.adapter.holder.shared.ChannelListAdapter
import com.syveria.android.tv.adapter.holder.shared.SharedHorizontalAdapter
import com.syveria.android.tv.adapter.listeners.ChannelListListener
import com.syveria.android.tv.adapter.headers.PagerHeaderAdapter
import com.syveria.android.tv.api.models.HeaderModel
import com.syveria.android.tv.databinding.HomeFragmentBinding
import com.syveria.android.tv.extension.launchApplication
import com.syveria.android.tv.extension.tvApplication
import com.syveria.android.tv.listeners.MediaDataItemListener
import com.syveria.android.tv.media.adapter.MediaBackdropListAdapter
import com.syveria.android.tv.viewmodel.HomeDataViewModel
import com.syveria.android.tv.viewmodel.HomeDataViewModelParams
import com.syveria.android.tv.widget.DpadStateHolder
import com.syveria.android.tv.widget.HorizontalListConfig
import com.syveria.android.tv.widget.common.ListModel
import com.syveria.android.tv.widget.common.SharedListModel
import com.syveria.android.sdk.model.MenuContentMeta
import com.syveria.android.sdk.model.MenuContentModel
import com.syveria.resources.R
import timber.log.Timber

/**
 * Also acts as the MediaDataItemListener for its own adapters, so row clicks and highlights come
 * back through onMovieClick, onMediaHighlighted and the play callbacks below.
 */
class HomeFragment : BaseFragment(), MediaDataItemListener {

    /**
     * Not cleared in onDestroyView, so a recreated view reuses the same inflated layout together
     * with the decorations and listeners already attached to its recycler view.
     */
    var binding: HomeFragmentBinding? = null
    /**
     * Recreated on the main looper in every onViewCreated and handed to the pager header; its
     * pending messages are dropped in onDestroyView.
     */
    var handler: Handler? = null

    /**
     * Scoped to this fragment; fetchChannelDetail on highlight feeds the channel observer that
     * starts or withholds the preview stream.
     */
    var channelViewModel: ChannelViewModel? = null
    private var homeViewModel: HomeDataViewModel? = null

    /**
     * Row index last reported by the selection listener; -1 means no row has been selected yet,
     * and setupRecyclerView then restores nothing.
     */
    private var selectedPosition = -1
    /**
     * One instance for the fragment's whole life, passed to each SharedHorizontalAdapter built in
     * initObservables, so nested row state can outlive a view recreation.
     */
    private val stateHolder = DpadStateHolder()

    /**
     * Isolated view types keep the header adapter's and the row adapter's view type ids from
     * colliding; onViewCreated replaces this instance so adapters from an earlier view are not
     * carried over.
     */
    var concatAdapter = ConcatAdapter(
        ConcatAdapter.Config.Builder()
            .setIsolateViewTypes(true)
            .build()
    )

    override fun hasNavigationBar() = true

    /**
     * The header layout is assumed whenever the VOD OMS configuration has a non-null apiUrl; this
     * drives parent alignment and which spacing decorations apply.
     */
    fun hasHeader(): Boolean {
        val hasHeader = SharedManager.safeOmsConfiguration()?.vodOms?.apiUrl != null
        return hasHeader
    }

    /**
     * Removing NAVIGATION_HOT_RELOAD first means this path always focuses the list, while
     * fragmentFocusEnter still honours the flag.
     */
    override fun fragmentFocusRedirect() {
        arguments?.remove("NAVIGATION_HOT_RELOAD")
        performFocusRequest()
    }

    /**
     * Any arguments bundle holding NAVIGATION_HOT_RELOAD suppresses the focus request; with no
     * arguments at all the list is focused.
     */
    private fun performFocusRequest() {
        // Perform Focus Request...
        if (arguments == null || !arguments!!.containsKey("NAVIGATION_HOT_RELOAD")) {
            binding?.recyclerView?.requestFocus()
        }
    }

    override fun fragmentFocusEnter() {
        performFocusRequest()
    }

    /**
     * Both view models are created through ViewModelProvider on the fragment, so they survive view
     * destruction and keep their LiveData across a back-stack return.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        channelViewModel = ViewModelProvider(
            this,
            ChannelViewModel.Factory(ChannelViewModelParams(null))
        )[ChannelViewModel::class.java]
        homeViewModel = ViewModelProvider(
            this,
            HomeDataViewModel.Factory(HomeDataViewModelParams(this.resources))
        )[HomeDataViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates only once; later onCreateView calls return the kept root.
        if (binding == null) {
            binding = HomeFragmentBinding.inflate(inflater, container, false)
        }
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must exist before initObservables, because the pager header adapter takes this handler
        // when it is built.
        handler = Handler(Looper.getMainLooper())
        concatAdapter = ConcatAdapter(
            ConcatAdapter.Config.Builder()
                .setIsolateViewTypes(true)
                .build()
        )

        // Set up before the observers run, since the channel observer calls play on the video view
        // right away.
        initQuickPlayer()

        // Runs on every view creation; setupRecyclerView uses the decoration count to tell a first
        // setup from a reused view.
        setupRecyclerView(binding?.recyclerView)
        initObservables()

        // A two-step hand-off to the ad banner. When the selection sits at row 0, sub-position 0,
        // a key event marks the list with the tag FOCUS_OUT; the next event for which
        // keycodeUpDPad() holds clears the tag, focuses the banner and is consumed. A key at any
        // other position clears a stale tag. Nothing happens while the banner is hidden.
        binding?.recyclerView?.setOnKeyInterceptListener(object :
            DpadRecyclerView.OnKeyInterceptListener {
            override fun onInterceptKeyEvent(event: KeyEvent): Boolean {
                if (binding?.adBannerView?.isVisible == true) {
                    // Because the tag is only set when an event arrives at position 0/0, the first
                    // up press there arms the hand-off and a later one performs it.
                    if (binding?.recyclerView?.tag?.toString() == "FOCUS_OUT" && event.keycodeUpDPad()) {
                        binding?.recyclerView?.tag = null
                        Timber.v("FOCUS OUT ...!")
                        binding?.adBannerView?.bannerFocusRequest()
                        return true
                    } else if (binding?.recyclerView?.getSelectedPosition() == 0 && binding?.recyclerView?.getSelectedSubPosition() == 0) {
                        binding?.recyclerView?.tag = "FOCUS_OUT"
                    } else if (binding?.recyclerView?.tag != null) {
                        binding?.recyclerView?.tag = null
                    }
                }

                // Every other key, including the one that sets the tag, is passed on to the list.
                return false
            }
        })
    }

    @Suppress("UNCHECKED_CAST")
    private fun initObservables() {
        homeViewModel?.apply {
            // Only banners whose placements contain 1 and whose media mimeType starts with "image"
            // are kept; a banner with no placements or no mimeType is dropped.
            banners?.observe(viewLifecycleOwner) { banner ->
                val filtered = banner.filter { it.placements?.contains(1) == true }
                    .filter { it.media.mimeType?.startsWith("image") == true }
                // An empty result hides the banner view, which also disables the key hand-off
                // above.
                if (filtered.isEmpty()) {
                    binding?.adBannerView?.isVisible = false
                } else {
                    // The focus-out listener is set before setBanner, so it is in place as soon as
                    // the banner can take focus.
                    binding?.adBannerView?.focusOutListener = SharedCallback { onFocusOutListener() }
                    binding?.adBannerView?.setBanner(true, filtered, 0)
                    binding?.adBannerView?.isVisible = true
                }
            }
        }

        // *****************************
        // * Shared Horizontal Adapter *
        // *****************************
        val sharedHorizontalAdapter = SharedHorizontalAdapter(
            stateHolder,
            HorizontalListConfig(
                isScrollSpeedLimited = false,
                reverseLayout = false,
                animateFocusChanges = SharedManager.cache.animationEnable,
                focusOutListener = this,
            )
        )

        // Rebuilds both adapters from the whole data list on each emission. The pager header
        // always comes first, then one row list in a fixed order: applications, then channels,
        // then media collections, whatever their order in data.
        homeViewModel?.items?.observe(viewLifecycleOwner) { data ->

            // *****************************
            // * PagerHeaderAdapter        *
            // *****************************
            if (!SharedManager.local.properties.containsKey("homeMediaHeaderDisabled")) {
                // Only the first entry of type media-header is used, and only when the local
                // property homeMediaHeaderDisabled is absent.
                val m = data.find { it.type == "media-header" }
                if (m != null) {
                    // Primary action plays the media; the secondary action below opens its detail
                    // screen with both the id string and the model.
                    val pagerHeaderAdapter =
                        PagerHeaderAdapter(handler = handler, focusOutListener = this)
                    pagerHeaderAdapter.primaryCallback = SharedCallback {
                        onMediaPlay(it)
                    }
                    pagerHeaderAdapter.secondaryCallback = SharedCallback {
                        findNavController().navigate(
                            com.syveria.android.tv.R.id.nav_movie_detail,
                            bundleOf("media_id" to "${it.id}", "media" to it)
                        )
                    }
                    // Focusing a header slide stops the preview without holding the last frame,
                    // shows the slide image as a block view and updates the backdrop image.
                    pagerHeaderAdapter.focusItem = SharedCallback {
                        binding?.videoView?.stop(true)
                        setHighlight(it.imageUrl?.videoStorageUrl())
                        binding?.imageBackdrop?.apply {
                            backdropImageView(it.imageUrl)
                        }
                    }

                    // Headers are set only when every element is a HeaderModel. An empty list
                    // passes all and is set as empty; one foreign element skips setHeaderMovie
                    // entirely.
                    val headers = m.data.takeIf { d -> d.all { it is HeaderModel } }
                    if (headers != null) {
                        pagerHeaderAdapter.setHeaderMovie(headers as List<HeaderModel>)
                    }

                    // Added before the row adapter, so the header occupies adapter position 0; the
                    // spacing decorations and the backdrop toggle rely on that.
                    concatAdapter.addAdapter(pagerHeaderAdapter)
                }
            }

            // Collected here and handed to the shared horizontal adapter in one replaceList once
            // all row types are built.
            val items = mutableListOf<SharedListModel>()

            // *****************************
            // * Application List          *
            // *****************************

            data.find { it.type == "applications" }?.let {
                // Copies each element into a fresh MenuContentModel with defaults: id -1, empty
                // name and type, and a meta whose two links default to empty strings. An element
                // that is not a MenuContentModel still yields an entry, with every field
                // defaulted.
                val item = it.data.map { i ->
                    val m = (i as? MenuContentModel)
                    MenuContentModel(
                        id = m?.id ?: -1,
                        name = m?.name ?: "",
                        icon = m?.icon,
                        fallbackUrl = m?.fallbackUrl,
                        type = m?.type ?: "",
                        url = m?.url,
                        meta = MenuContentMeta(
                            androidAppLink = m?.meta?.androidAppLink ?: "",
                            appDownloadUrl = m?.meta?.appDownloadUrl ?: "",
                        ),
                    )
                }
                items.add(
                    SharedListModel(
                        type = "application",
                        title = it.title,
                        childAdapter = AppSimpleListAdapter { app ->
                            val appLink = app.meta?.androidAppLink
                            val ctx = context
                            // Loading a URL depends on launchApplication(appLink) returning true.
                            // appDownloadUrl is then preferred, and fallbackUrl is used only when
                            // the download URL is null or empty.
                            if (appLink != null && ctx != null && ctx.launchApplication(appLink)) {
                                if (!app.meta?.appDownloadUrl.isNullOrEmpty()) {
                                    ctx.tvApplication()?.loadDeeplinkUrl(app.meta?.appDownloadUrl)
                                } else if (app.fallbackUrl.isNullOrEmpty().not()) {
                                    Timber.v("fallback: ${app.fallbackUrl}")
                                    ctx.tvApplication()?.loadDeeplinkUrl(app.fallbackUrl)
                                }
                            }
                        }.also { app ->
                            app.replaceList(newList = item)
                            // Focusing an app tile shows its icon, resolved with omsStorageUrl, as
                            // the background image.
                            app.setItemFocusListener { focus ->
                                setHighlight(focus.icon?.omsStorageUrl())
                            }
                        },
                    )
                )
            }

            // *****************************
            // * Channel List              *
            // *****************************

            mutableListOf<ListModel>().apply {
                // Every channels entry becomes its own row, so several channel groups give several
                // rows in their original order.
                addAll(data.filter { it.type == "channels" })
            }.map { m ->
                items.add(
                    SharedListModel(
                        type = "channel",
                        title = m.title,
                        childAdapter = ChannelListAdapter(
                            callback = object : ChannelListListener {
                                // A press is logged as Channel Pressed with location Home. The
                                // bundle then carries either isFavorites or the channel's first
                                // category id, and openChannelPlay receives it.
                                override fun onChannelPressed(channel: EpgChannel) {
                                    Countly.sharedInstance()?.events()?.recordEvent(
                                        "Channel Pressed", mapOf(
                                            "name" to (channel.channelName ?: ""),
                                            "location" to "Home"
                                        )
                                    )
                                    val bundle = bundleOf()
                                    // A row counts as favorites only when its title equals the
                                    // localized home_favorites_channels string.
                                    if (m.title == getString(R.string.home_favorites_channels)) {
                                        bundle.putBoolean("isFavorites", true)
                                    } else {
                                        bundle.putLong(
                                            "category_id",
                                            channel.firstCategory()
                                        )
                                    }
                                    openChannelPlay(channel, bundle)
                                }

                                // Shows the channel icon at once as a still image and tells the
                                // parent activity about the new channel. A non-null channel then
                                // has its block view hidden and its detail fetched; the preview
                                // starts later in the channel observer.
                                override fun onChannelHighlighted(channel: EpgChannel?) {
                                    setHighlight(channel?.channelIcon()?.omsStorageUrl())
                                    parentActivity()?.onEpgChannelChanged(channel)
                                    // Stopped with true, as for media highlights, so nothing of
                                    // the previous channel's stream stays on screen while the new
                                    // detail loads.
                                    binding?.videoView?.stop(true)
                                    channel?.apply {
                                        binding?.videoView?.hideBlockView()
                                        channelViewModel?.fetchChannelDetail("${channel?.id}")
                                    }
                                }

                                override fun onLoadMore() {
                                    Timber.v("Load more channels")
                                }
                            },
                        ).also { a ->
                            val data = (m.data as? List<EpgChannel>) ?: listOf()
                            // Falls back to an empty row only when data is not a List.
                            a.replaceList(data)
                        },
                    )
                )
            }

            // *****************************
            // * Media Collection List     *
            // *****************************

            mutableListOf<ListModel>().apply {
                // Media collection entries with no data are left out, so no empty movie row
                // appears.
                addAll(data.filter { it.type == "media-collection" && it.data.isNotEmpty() })
            }.map { m ->

                items.add(
                    SharedListModel(
                        type = "movie",
                        title = m.title,
                        childAdapter = MediaBackdropListAdapter(
                            callback = {
                                onMovieClick(it)
                            },
                        ).also { movieAdapter ->
                            val data = (m.data as? List<MediaDataModel>) ?: listOf()
                            movieAdapter.replaceList(data)
                            // A null focus value is ignored, keeping the current background.
                            movieAdapter.setItemFocusListener { media ->
                                media?.let { onMediaHighlighted(media) }
                            }
                        },
                    )
                )
            }

            // Built once per initObservables call and refilled here with the full item list on
            // every emission.
            concatAdapter.addAdapter(sharedHorizontalAdapter.apply {
                replaceList(items)
            })
            binding?.recyclerView?.adapter = concatAdapter
            // Called after the adapter is attached, so the list can actually take focus;
            // NAVIGATION_HOT_RELOAD still suppresses it.
            performFocusRequest()
        }

        // Every emission stops the current preview first. A null value or null data leaves the
        // player stopped and changes nothing else.
        channelViewModel?.channel?.observe(viewLifecycleOwner) {
            binding?.videoView?.stop(true)
            it?.apply {
                val channel = data ?: return@apply
                // A null contentRating is checked as 0.
                val restricted = SharedManager.authProfileRestricted(channel.contentRating ?: 0)
                val channelUrl = channel.channelUrl()
                // A missing URL, a restricted profile, or UDP or UDPXY encryption keeps the still
                // icon (resolved with videoStorageUrl) instead of playing.
                if (channelUrl == null || restricted || SharedManager.udpEncryption() || SharedManager.udpxyEncryption()) {
                    setHighlight(channel.channelIcon()?.videoStorageUrl())

                } else {
                    // The block view is hidden and the loading state shown before play.
                    // Null-valued DRM metadata entries are dropped, because the properties map
                    // takes only non-null values.
                    binding?.videoView?.hideBlockView()
                    binding?.videoView?.loading(true)
                    binding?.videoView?.play(
                        SecureMediaItem(
                            url = channelUrl,
                            isLiveStream = true,
                            properties = channel.channelDrmMetaMap().mapNotNull { (key, value) -> value?.let { key to it } }.toMap(),
                            drmToken = drmLicenseToken,
                        )
                    )
                }

            }
        }
    }

    /**
     * Pauses the preview while the fragment is not in the foreground; onResume resumes it.
     */
    override fun onPause() {
        super.onPause()
        binding?.videoView?.pause()
    }

    override fun onResume() {
        super.onResume()
        binding?.videoView?.resume()

        // Started on every resume, so each return to the foreground records a new Home view.
        Countly.sharedInstance()?.views()?.startAutoStoppedView("Home")

    }

    /**
     * Uses stop(false), unlike the highlight paths that call stop(true); ecoModeExit resumes with
     * resume(true).
     */
    override fun ecoModeEnter() {
        binding?.videoView?.stop(false)
    }

    override fun ecoModeExit() {
        binding?.videoView?.resume(true)
    }

    /**
     * The binding stays alive, so the adapter is detached and the player destroyed here.
     * initQuickPlayer then sets the video view up again on the next onViewCreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        handler?.removeCallbacksAndMessages(null)
        binding?.recyclerView?.adapter = null
        binding?.videoView?.destroy()
    }

    /**
     * Stops any channel preview and shows the media backdrop, resolved with videoStorageUrl, as
     * the still image.
     */
    override fun onMediaHighlighted(media: MediaDataModel) {
        binding?.videoView?.stop(true)
        setHighlight(media.backdropPath?.videoStorageUrl())
    }

    /**
     * A still image is shown as a centered block view on black; a null URL still shows the black
     * block view.
     */
    private fun setHighlight(highlight: String?) {
        binding?.videoView?.showBlockView(
            BlockMessage(
                gravity = Gravity.CENTER,
                backgroundColor = Color.BLACK,
                imageUrl = highlight
            )
        )
    }

    /**
     * Media with an attached video goes straight to the player with video_id. Media without one
     * opens the detail screen with media_id and the model.
     */
    override fun onMovieClick(media: MediaDataModel) {
        Countly.sharedInstance()?.events()?.recordEvent(
            "VOD Detail Pressed",
            mapOf("name" to (media.title ?: ""), "location" to "Home")
        )

        if (media.video != null) {
            findNavController().navigate(
                com.syveria.android.tv.R.id.nav_movie_player,
                bundleOf("video_id" to "${media.video?.id}")
            )
        } else {
            findNavController().navigate(
                com.syveria.android.tv.R.id.nav_movie_detail,
                bundleOf("media_id" to "${media.id}", "media" to media)
            )
        }
    }

    /**
     * Navigates by media_id, while onMoviePlay navigates by video_id; the player destination gets
     * one or the other.
     */
    override fun onMediaPlay(media: MediaDataModel) {
        super.onMediaPlay(media)
        Countly.sharedInstance()?.events()?.recordEvent(
            "VOD Play",
            mapOf("name" to (media.title ?: ""), "location" to "Home")
        )
        findNavController().navigate(
            com.syveria.android.tv.R.id.nav_movie_player,
            bundleOf("media_id" to "${media.id}")
        )
    }

    /**
     * Logged under the same VOD Play event name as onMediaPlay, with the video title in place of
     * the media title.
     */
    override fun onMoviePlay(video: MediaVideo) {
        super.onMoviePlay(video)
        Countly.sharedInstance()?.events()?.recordEvent(
            "VOD Play",
            mapOf("name" to (video.title ?: ""), "location" to "Home")
        )
        findNavController().navigate(
            com.syveria.android.tv.R.id.nav_movie_player,
            bundleOf("video_id" to "${video.id}")
        )
    }

    // *****************************
    // * Quick Video Setup         *
    // *****************************

    private fun initQuickPlayer() {
        // Latency is UDPXY only when the local property PLAYER_LATENCY equals exactly "UDPXY"; any
        // other value or no value gives LOW_LATENCY.
        val engine = SharedManager.preparePlayerEngine(requireContext())
        val latency = if (SharedManager.local.properties["PLAYER_LATENCY"] == "UDPXY")
            PlayerLatency.UDPXY else PlayerLatency.LOW_LATENCY
        binding?.videoView?.initVideoView(
            engine = engine, options = PlayerInitOption(
                contentType = PlayerContentType.CHANNEL,
                activity = activity,
                aspectRatio = StoreKey.VIDEO_ASPECT_RATIO.asString(),
                preferAudioLanguage = StoreKey.PLAYER_PREFER_AUDIO_LANGUAGE.asString(),
                preferSubTitleLanguage = StoreKey.PLAYER_SUB_TITLE_DEFAULT_LANGUAGE.asString(),
                requestUserAgent = StoreKey.SYVERIA_USER_AGENT.asString(),
                exoLoadController = ExoHelper().loadControl(latency),
                playerEngineListener = object : PlayerEngineListener {
                    // The engine can cover the video with a plain black block view and remove it
                    // again.
                    override fun onPlayerBlockViewUpdate(isUpdate: Boolean) {
                        if (isUpdate) {
                            binding?.videoView?.showBlockView(BlockMessage(backgroundColor = Color.BLACK))
                        } else {
                            binding?.videoView?.hideBlockView()
                        }
                    }

                    override fun onPlayerStateChanged(oldState: PlayerState, newState: PlayerState) {
                        // On READY the video surface is shown. The block view is hidden only when
                        // playbackFailureMessage or usePlaybackErrorDrawable is set; otherwise
                        // whatever block view is showing stays in place.
                        if (newState == PlayerState.READY) {
                            binding?.videoView?.videoView(true)
                            if (SharedManager.local.channelConfiguration.playbackFailureMessage
                                || SharedManager.local.channelConfiguration.usePlaybackErrorDrawable
                            ) {
                                binding?.videoView?.hideBlockView()
                            }
                        }
                    }

                    override fun logDecoders(mimeType: String, codec: String) {
                        // NO-OP
                    }

                }
            )
        )
        // Starts with the loading indicator off; the channel observer turns it on just before
        // play.
        binding?.videoView?.loading(false)
    }

    // *****************************
    // * Recycler View: ListSetup  *
    // *****************************
    private fun setupRecyclerView(recyclerView: DpadRecyclerView?) {
        // Runs on every onViewCreated against a recycler view that may already be configured.
        recyclerView?.apply {
            setItemPrefetchEnabled(true)
            // A recycler view with no decorations counts as new. Decorations and the selection
            // listener below are added only then, so a reused view does not stack duplicates.
            val firstSetup = itemDecorationCount == 0
            // Without a header, parent alignment uses Edge.NONE. With a header the alignment is
            // not set here.
            if (!hasHeader()) {
                setParentAlignment(ParentAlignment(ParentAlignment.Edge.NONE))
            }
            // Without a header this spacing applies to every row. With a header it skips position
            // 0, which is the pager header.
            if (firstSetup) addItemDecoration(
                DpadLinearSpacingDecoration.create(
                    resources.getDimensionPixelOffset(R.dimen.grid_item_spacing)
                ).also {
                    it.setSpacingLookup(object : DpadSpacingLookup {
                        override fun shouldApplySpacing(
                            viewHolder: RecyclerView.ViewHolder,
                            itemCount: Int
                        ): Boolean {
                            if (!hasHeader()) return true
                            if (viewHolder.absoluteAdapterPosition > 0) {
                                return true
                            }
                            return false
                        }
                    })
                }
            )
            // Added only with a header; it applies solely to position 0 and passes 0 as the second
            // spacing argument.
            if (firstSetup && hasHeader()) {
                addItemDecoration(
                    DpadLinearSpacingDecoration.create(
                        resources.getDimensionPixelOffset(R.dimen.grid_item_spacing),
                        0
                    ).also {
                        it.setSpacingLookup(object : DpadSpacingLookup {
                            override fun shouldApplySpacing(
                                viewHolder: RecyclerView.ViewHolder,
                                itemCount: Int
                            ): Boolean {
                                return viewHolder.absoluteAdapterPosition == 0
                            }
                        })
                    }
                )
            }
            // The position saved by the selection listener is reapplied; the listener is attached
            // only on the first setup of the retained view.
            if (selectedPosition != -1) setSelectedPosition(selectedPosition)
            // Keeps selectedPosition current for the restore above and switches the backdrop when
            // the selection moves onto or off row 0.
            if (firstSetup) addOnViewHolderSelectedListener(object : OnViewHolderSelectedListener {
                override fun onViewHolderSelected(
                    parent: RecyclerView,
                    child: RecyclerView.ViewHolder?,
                    position: Int,
                    subPosition: Int
                ) {
                    selectedPosition = position
                    binding?.imageBackdrop?.apply {
                        // Passes false at position 0 (the header row when one is present) and true
                        // at any other row.
                        toggleBackdropImageView(!(position == 0))
                    }
                }
            })
        }
    }

}
