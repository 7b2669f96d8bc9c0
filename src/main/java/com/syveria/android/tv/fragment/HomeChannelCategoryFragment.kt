/*
 * Shows a TV home page for one channel category: a vertical list of horizontal channel rows, a
 * preview video player, an ad banner and current/next programme info. The "channel_category_id"
 * argument picks the rows, which hold the category's own channels first and then those of each
 * direct child category. Highlighting a channel goes through onChannelModelFocused, which stops
 * the player, informs the parent activity and asks ChannelHomeViewModel for channel detail. The
 * channelDataModel observer then either shows a blocking icon or starts playback. Lifecycle and
 * eco-mode callbacks pause, stop, resume and destroy that same videoView through the nullable
 * binding.
 */
package com.syveria.android.tv.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.OnViewHolderSelectedListener
import com.rubensousa.dpadrecyclerview.ParentAlignment
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.datamodel.ChannelViewModel
import com.syveria.android.sdk.datamodel.ChannelViewModelParams
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.player.PlayerEngineListener
import com.syveria.android.sdk.player.PlayerState
import com.syveria.android.sdk.player.SecureMediaItem
import com.syveria.android.sdk.player.engine.PlayerInitOption
import com.syveria.android.sdk.player.exo.ExoHelper
import com.syveria.android.sdk.player.exo.PlayerContentType
import com.syveria.android.sdk.player.exo.PlayerLatency
import com.syveria.android.sdk.player.model.BlockMessage
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.R
import com.syveria.android.tv.adapter.holder.shared.ChannelListAdapter
import com.syveria.android.tv.adapter.holder.shared.SharedHorizontalAdapter
import com.syveria.android.tv.databinding.HomeChannelCategoryFragmentBinding
import com.syveria.android.tv.extension.load
import com.syveria.android.tv.extension.loadNetworkImage
import com.syveria.android.tv.listeners.ChannelListListener
import com.syveria.android.tv.viewmodel.ChannelHomeViewModel
import com.syveria.android.tv.widget.DpadStateHolder
import com.syveria.android.tv.widget.HorizontalListConfig
import com.syveria.android.tv.widget.common.ListModel
import com.syveria.android.tv.widget.common.SharedListModel
import java.util.Date
import timber.log.Timber

class HomeChannelCategoryFragment : BaseFragment(), ChannelListListener {

    /**
     * Assigned in onCreateView; every use goes through ?. so calls made while it is null do
     * nothing.
     */
    private var binding: HomeChannelCategoryFragmentBinding? = null
    /**
     * Created once per fragment instance and handed to the row adapter built in loadChannels.
     */
    private val stateHolder = DpadStateHolder()
    private val viewModel: ChannelHomeViewModel by viewModels()

    /**
     * Assigned in onCreate, so reading it earlier throws.
     */
    private lateinit var channelViewModel: ChannelViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing "channel_id" argument yields null, which is passed into the params unchanged.
        val channelId = arguments?.getString("channel_id")
        val params = ChannelViewModelParams(channelId = channelId)
        val channelFactory = ChannelViewModel.Factory(params)
        // With the fragment as owner, the same instance is returned on later calls and across
        // configuration changes, and the factory is used only when none exists yet.
        channelViewModel = ViewModelProvider(this, channelFactory)[ChannelViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = HomeChannelCategoryFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Player setup runs before the rows are built, because loadChannels ends by requesting
        // focus and a channel highlight drives the video view.
        initQuickPlayer()
        loadChannels()
        // Observers are bound to viewLifecycleOwner, so they stop delivering when the view is
        // destroyed.
        initObservables()
    }

    private fun loadChannels() {
        // 配置 RecyclerView
        setupRecyclerView(binding?.recyclerView)

        // 垂直 RecyclerView Adapter
        val verticalAdapter = SharedHorizontalAdapter(stateHolder, HorizontalListConfig(
            animateFocusChanges = SharedManager.cache.animationEnable,
            parentLayoutId = R.layout.horizontal_adapter_channels,
            focusOutListener = this@HomeChannelCategoryFragment
        ))
        // Collects rows in display order: the page category's own row first, then one row per
        // child category in channelCategories order.
        val horizontalAdapters = mutableListOf<ListModel>()
        // A missing or non-numeric id becomes null and skips the whole block, so no adapter is set
        // and no focus request is made.
        val categoryId = arguments?.getString("channel_category_id")?.toLongOrNull()
        if (categoryId != null) {
            // If no category matches, the row title falls back to an empty string but the channels
            // are still listed.
            val currentCategory = SharedManager.channelCategories.find { it.id == categoryId }

            // 频道列表
            val channels = SharedManager.safeChannels().filter {
                // A channel is included in every row whose category id it carries. For example, a
                // channel with categories [5, 7] on page 5 with child 7 appears in both rows. Each
                // row is sorted by ascending channelNo.
                it.categories.contains(categoryId)
            }.sortedBy { it.channelNo }
            // 有频道显示
            if (channels.isNotEmpty()) {
                horizontalAdapters += ListModel(
                    type = "channels",
                    title = currentCategory?.getLocalizedName() ?: "",
                    data = channels.toMutableList(),
                )
            }

            // 子分类
            SharedManager.channelCategories
                .filter { it.parentId == categoryId }
                .forEach { category ->
                    val categoryChannels = SharedManager.safeChannels().filter {
                        // Only direct children (parentId equal to the page id) get rows; deeper
                        // levels aren't scanned, and a child with no channels gets no row.
                        it.categories.contains(category.id)
                    }.sortedBy { it.channelNo }
                    // 有频道显示
                    if (categoryChannels.isNotEmpty()) {
                        horizontalAdapters += ListModel(
                            type = "channels",
                            title = category.getLocalizedName() ?: "",
                            data = categoryChannels.toMutableList(),
                        )
                    }
                }
            // 子分类列表
            verticalAdapter.replaceList(horizontalAdapters.map { item ->
                // 构造 ChannelAdapter
                val channelAdapter = ChannelListAdapter(object : com.syveria.android.tv.adapter.listeners.ChannelListListener {
                    // Pressing a channel in any row takes the same path as onChannelClick.
                    override fun onChannelPressed(channel: EpgChannel) {
                        openChannelPlay(channel)
                    }

                    // Moving focus onto a channel starts the preview flow in
                    // onChannelModelFocused.
                    override fun onChannelHighlighted(channel: EpgChannel?) {
                        onChannelModelFocused(channel)
                    }

                    // Only logs, so each row keeps the list it was given here and nothing more is
                    // loaded.
                    override fun onLoadMore() {
                        Timber.v("Load more channels")
                    }
                })
                // The cast can't check the element type; if item.data isn't a List at all, the row
                // falls back to an empty list.
                @Suppress("UNCHECKED_CAST")
                channelAdapter.replaceList(item.data as? List<EpgChannel> ?: emptyList())


                SharedListModel(
                    type = "channel",
                    title = item.title,
                    childAdapter = channelAdapter
                )
            })

            // Reached only when the category id parsed, so an invalid id leaves the list without
            // an adapter.
            binding?.recyclerView?.adapter = verticalAdapter
            // 重新获焦
            performFocusRequest()
        }
    }

    private fun initObservables() {
        // 监听广告 model
        viewModel.banners.observe(viewLifecycleOwner) { banners ->
            val images = banners.filter { item ->
                // 支持图片的广告
                item.placements?.contains(1) == true
                        && item.media.mimeType?.startsWith("image") == true
            }
            // 广告 Banner
            if (images.isEmpty()) {
                // Only ads whose placements contain the value 1 and whose mime type starts with
                // "image" count; null placements or a null mime type exclude an ad.
                binding?.adBannerView?.visibility = View.GONE
            } else {
                binding?.adBannerView?.visibility = View.VISIBLE
                binding?.adBannerView?.setBanner(true, images, 0)
            }
        }

        // 频道监听
        viewModel.channelDataModel.observe(viewLifecycleOwner) { model ->
            binding?.videoView?.stop(true)
            // The player was stopped just above for every emission, so a null model or null data
            // leaves it stopped with no block view.
            val channel = model?.data
            if (channel != null) {
                // A null contentRating is checked as 0.
                val restrictedChannel = SharedManager.authProfileRestricted(channel.contentRating ?: 0)
                val channelUrl = channel.channelUrl()
                // With no stream URL or a restricted profile, the channel icon is shown centred on
                // black instead of playing.
                if (channelUrl == null || restrictedChannel) {
                    // 展示图标
                    val icon = channel.channelIcon()
                    binding?.videoView?.showBlockView(
                        BlockMessage(
                            imageUrl = icon,
                            backgroundColor = Color.BLACK,
                            gravity = Gravity.CENTER
                        ))
                } else {
                    binding?.videoView?.hideBlockView()
                    binding?.videoView?.loading(true)

                    // 开始播放
                    val meta = channel.meta
                    val account = SharedManager.authAccount()
                    // Null entries are dropped below, so the media properties hold only the keys
                    // that have values. For example, with no meta and no account only "scope"
                    // remains.
                    val bundle = mapOf(
                        "drm_content_id" to meta?.drmContentId,
                        "drm_license_url" to meta?.drmLicenseUrl,
                        "scope" to "IPTV",
                        "subscriber_id" to account?.username // 订阅ID
                    )
                    val media = SecureMediaItem(
                        isLiveStream = true,
                        url = channelUrl,
                        properties = bundle.mapNotNull { (key, value) -> value?.let { key to it } }.toMap()
                    )
                    binding?.videoView?.play(media)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()

        // Paired with resume in onResume, so leaving and returning continues the same player.
        binding?.videoView?.pause()
    }

    override fun onResume() {
        super.onResume()

        // Each resume also records an auto-stopped analytics view named "TV".
        binding?.videoView?.resume()

        // 页面 Entrance 消息
        Countly.sharedInstance()?.views()?.startAutoStoppedView("TV")
    }

    override fun ecoModeEnter() {
        // Eco mode stops the player rather than pausing it; ecoModeExit resumes the same player.
        binding?.videoView?.stop(false)
    }

    override fun ecoModeExit() {
        binding?.videoView?.resume(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The player is released with the view; a new one is set up by initQuickPlayer when the
        // view is recreated.
        binding?.videoView?.destroy()
    }

    private var selectedPosition = RecyclerView.NO_POSITION

    /**
     * The flag must be removed before calling performFocusRequest, otherwise that call would skip
     * the focus request.
     */
    override fun fragmentFocusRedirect() {
        // 移除标识
        arguments?.remove("NAVIGATION_HOT_RELOAD")
        performFocusRequest()
    }

    private fun performFocusRequest() {
        // 焦点切换
        if (arguments?.containsKey("NAVIGATION_HOT_RELOAD") != true) {
            binding?.recyclerView?.requestFocus()
        }
    }

    /**
     * Open channel play
     */
    override fun onChannelClick(channel: EpgChannel) {
        openChannelPlay(channel)
    }

    /**
     * 播放器初始化
     */
    private fun initQuickPlayer() {
        // Called from onViewCreated, so requireContext has an attached context here.
        val playerEngine = SharedManager.preparePlayerEngine(requireContext())

        // 播放器路由方案
        val latencyOption = SharedManager.local.properties["PLAYER_LATENCY"]
        // Only the exact string "UDPXY" selects that mode; any other value or a missing key gives
        // LOW_LATENCY.
        val playerLatency = if (latencyOption == "UDPXY") PlayerLatency.UDPXY else PlayerLatency.LOW_LATENCY
        // If binding is null here, the player is never initialized and later video calls do
        // nothing.
        binding?.videoView?.initVideoView(playerEngine, PlayerInitOption(
            contentType = PlayerContentType.CHANNEL,
            enableLogger = false,
            requestUserAgent = StoreKey.SYVERIA_USER_AGENT.asString(),
            aspectRatio = StoreKey.VIDEO_ASPECT_RATIO.asString(),
            preferAudioLanguage = StoreKey.PLAYER_PREFER_AUDIO_LANGUAGE.asString(),
            preferSubTitleLanguage = StoreKey.PLAYER_SUB_TITLE_DEFAULT_LANGUAGE.asString(),
            playerWaterMark = SharedManager.safeOmsConfiguration()?.watermarks?.toWaterMark(),
            exoLoadController = ExoHelper().loadControl(playerLatency),
            playerEngineListener = object : PlayerEngineListener {
                // State changes are ignored here.
                override fun onPlayerStateChanged(oldState: PlayerState, newState: PlayerState) {
                }

                // When the player wants its block view during loading, a temporary black view is
                // shown instead, unless a block view is already showing; a hide request removes
                // the temporary view.
                override fun onPlayerBlockViewUpdate(visible: Boolean) {
                    // 加载和初始化的时候，不展示频道 LOGO 界面
                    if (!visible) {
                        binding?.videoView?.tempBlockBlackView(false)
                    } else {
                        // 如果已经有了 Block 状态，不需要临时展示的
                        if (binding?.videoView?.blockView()?.isShowing() == true) return
                        binding?.videoView?.tempBlockBlackView(true)
                    }

                }
            }
        ))
    }

    /**
     * 配置 RecyclerView
     */
    private fun setupRecyclerView(recyclerView: DpadRecyclerView?) {
        recyclerView?.apply {
            // Set prefetch
            setItemPrefetchEnabled(true)
            // Lays out five items ahead when the list first appears.
            setInitialPrefetchItemCount(5)

            // Set parent alignment
            setParentAlignment(ParentAlignment(ParentAlignment.Edge.NONE))

            // Add on view holder selected listener
            addOnViewHolderSelectedListener(object : OnViewHolderSelectedListener {
                override fun onViewHolderSelected(
                    parent: RecyclerView,
                    child: RecyclerView.ViewHolder?,
                    position: Int,
                    subPosition: Int
                ) {
                    // Selection is only logged; nothing is loaded in response.
                    Timber.v("loadMore ... position $position and $subPosition")
                }
            })
        }
    }

    /**
     * The parent activity is told about every change, including null. For a null channel the
     * player stays stopped and the programme panel is left unchanged. Playback itself starts
     * later, when fetchChannelDetail feeds channelDataModel.
     */
    override fun onChannelModelFocused(channel: EpgChannel?) {
        // 切换 parent activity 的中央 Channel Info 展示
        parentActivity()?.onEpgChannelChanged(channel)

        // 先关闭直播，等待检测信号返回
        binding?.videoView?.stop(true)

        // 播放频道
        if (channel != null) {
            // 尝试播放
            binding?.videoView?.hideBlockView()

            // The numeric id is passed as a string.
            viewModel.fetchChannelDetail(channel.id.toString())

            // 节目单展示
            if (hasProgramInfoEnabled()) {
                val now = Date()
                val program = SharedManager.channelProgrammeGuide.find { element ->
                    val isChannel = element.channelId == channel.id
                    // Start is strict and stop inclusive, and the first match in guide order wins.
                    // For a 10:00–11:00 programme, now = 11:00 matches, but now = 10:00 does not.
                    val isBetween = element.startAt < now && element.stopAt >= now
                    isChannel && isBetween
                }
                if (program == null) {
                    binding?.channelProgramInfo?.visibility = View.INVISIBLE
                    // Returning here leaves the next-programme image showing whatever it had
                    // before.
                    return
                }
                binding?.channelProgramInfo?.visibility = View.VISIBLE
                binding?.programTitle?.text = program.title
                // With content present, the text spans two lines: time range, then content.
                binding?.programInfo?.text = if (program.content != null) {
                    "${program.formattedProgrammeTime()}\n${program.content}"
                } else {
                    program.formattedProgrammeTime()
                }
                binding?.programImageView?.loadNetworkImage(program.icon)

                val nextProgram = SharedManager.channelProgrammeGuide.find { element ->
                    val isChannel = element.channelId == channel.id
                    // Picks the first entry that spans the current programme's end. If the current
                    // one ends at 11:00, both 11:00–12:00 and 10:30–11:30 qualify, and list order
                    // decides.
                    val isBetween = element.startAt <= program.stopAt && element.stopAt > program.stopAt
                    isChannel && isBetween
                }
                // 下个节目展示
                if (nextProgram == null) {
                    // A placeholder is shown when no following programme is found.
                    binding?.nextProgramImageView?.load(com.syveria.resources.R.drawable.ic_channel_placeholder_sm)
                } else {
                    Timber.v("ID: ${program.id} Next ID ${nextProgram.id}")
                    binding?.nextProgramImageView?.loadNetworkImage(nextProgram.icon)
                }
            }
        }
    }

    override fun hasNavigationBar(): Boolean {
        // This page always asks for the navigation bar.
        return true
    }

    private fun hasProgramInfoEnabled(): Boolean {
        // Only the key's presence matters; any value, even "false", enables the programme panel.
        return SharedManager.local.properties.containsKey("home_channel_program_info")
    }
}
