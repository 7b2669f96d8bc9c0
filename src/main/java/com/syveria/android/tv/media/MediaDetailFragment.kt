/*
 * Shows a TV detail screen for one media item as a D-pad list whose ConcatAdapter starts with a
 * header row in its loading state. Once the view model delivers the detail response, one
 * horizontal-lists adapter is appended holding cast, per-season video and "more" rows. onCreate
 * builds the view model from the "media_id" argument, and onViewCreated sets spacing and selection
 * tracking, installs the adapter, then observes error and detail LiveData. The header and row
 * adapters call back through MediaDataItemListener methods, which record analytics events and
 * navigate to player, cast, detail, purchase or list screens. Moving selection off the first row
 * fades the backdrop out, and returning to it fades it back to half opacity.
 */
package com.syveria.android.tv.media

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import androidx.core.os.bundleOf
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
import com.syveria.android.sdk.datamodel.MediaViewModel
import com.syveria.android.sdk.datamodel.MediaViewModelParams
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.MediaCastModel
import com.syveria.android.sdk.model.MediaDataModel
import com.syveria.android.sdk.model.MediaVideo
import com.syveria.android.sdk.model.VideoClip
import com.syveria.android.sdk.network.OmsMediaManager
import com.syveria.android.sdk.network.videoStorageUrl
import com.syveria.android.sdk.network.response.BaseResponse
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.sdk.widget.EmptyStateData
import com.syveria.android.tv.HomeActivity
import com.syveria.android.tv.R
import com.syveria.android.tv.adapter.EmptyStateAdapter
import com.syveria.android.tv.adapter.holder.shared.SharedHorizontalAdapter
import com.syveria.android.tv.databinding.MediaDetailFragmentBinding
import com.syveria.android.tv.extension.loadNetworkImage
import com.syveria.android.tv.extension.tvApplication
import com.syveria.android.tv.fragment.BaseFragment
import com.syveria.android.tv.listeners.MediaDataItemListener
import com.syveria.android.tv.media.adapter.CastListAdapter
import com.syveria.android.tv.media.adapter.MediaBackdropListAdapter
import com.syveria.android.tv.media.adapter.VideoListAdapter
import com.syveria.android.tv.media.adapter.header.MovieDetailHeaderAdapter
import com.syveria.android.tv.widget.DpadStateHolder
import com.syveria.android.tv.widget.HorizontalListConfig
import com.syveria.android.tv.widget.common.SharedListModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class MediaDetailFragment : BaseFragment(), MediaDataItemListener {

    private var _binding: MediaDetailFragmentBinding? = null
    /**
     * Non-null accessor valid only between onCreateView and onDestroyView; outside that window it
     * throws, so the detail observer reads _binding with a safe call instead.
     */
    private val binding get() = _binding!!
    private var viewModel: MediaViewModel? = null
    /**
     * Fixed at true; it decides whether the header adapter is added and which spacing and
     * alignment branch setupRecyclerView takes.
     */
    private val showHeader = true
    /**
     * -1 means no row selected yet. The field lives on the fragment, so it outlives the view and
     * is reapplied when setupRecyclerView runs for a recreated view.
     */
    private var selectedPosition = -1
    /**
     * Kept on the fragment and handed to every SharedHorizontalAdapter the detail observer builds.
     */
    private val stateHolder: DpadStateHolder = DpadStateHolder()
    /**
     * Created once per fragment but added to a fresh ConcatAdapter in each onViewCreated, and
     * filled in by the detail observer.
     */
    private val headerAdapter = MovieDetailHeaderAdapter()

    override fun hasNavigationBar() = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        _binding = MediaDetailFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument leaves mediaId null, and it is passed on to the params unchanged.
        val mediaId = arguments?.getString("media_id")
        val params = MediaViewModelParams(resources, "media-detail", mediaId)
        val factory = MediaViewModel.Factory(params)
        // Scoped to the fragment, so the view model and its LiveData survive view recreation; the
        // factory is only used when no instance exists yet.
        viewModel = ViewModelProvider(this, factory)[MediaViewModel::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView(binding.recyclerView)
        // Isolated view types keep the header's and the shared adapter's view type ids from
        // colliding inside one RecyclerView.
        val config = ConcatAdapter.Config.Builder().setIsolateViewTypes(true).build()
        val concatAdapter = ConcatAdapter(config)
        if (showHeader) {
            // Starts in the loading state until the detail observer turns it off with real data.
            headerAdapter.isLoading = true
            headerAdapter.mediaDataItemListener = this
            concatAdapter.addAdapter(headerAdapter)
        }
        binding.recyclerView.requestFocus()
        binding.recyclerView.adapter = concatAdapter
        // Observers are attached after the adapter is installed because LiveData that already
        // holds a value delivers it right away on observe.
        setObservables(concatAdapter)
    }

    private fun setObservables(concatAdapter: ConcatAdapter) {
        // An error replaces the whole adapter with a single empty-state row, so the header and any
        // rows are no longer shown; the click callback is empty.
        viewModel?.error?.observe(viewLifecycleOwner) { errorInfo ->
            val empty = EmptyStateAdapter { }
            empty.submitList(
                listOf(
                    EmptyStateData(
                        title = errorInfo.title,
                        message = errorInfo.message
                    )
                )
            )
            binding.recyclerView.adapter = empty
        }
        viewModel?.mediaDetailResponse?.observe(viewLifecycleOwner) { response ->
            val data = response.data ?: return@observe
            _binding?.backdropImageView?.loadNetworkImage(data.backdropPath?.videoStorageUrl())
            headerAdapter.isLoading = false
            headerAdapter.hasSubscription = data.hasSubscription
            headerAdapter.mediaDataModel = data
            // The header adapter holds one item at its own position 0, so this rebinds it with the
            // new model and subscription flag.
            headerAdapter.notifyItemChanged(0)
            val sharedAdapter = SharedHorizontalAdapter(
                stateHolder, HorizontalListConfig(
                    isScrollSpeedLimited = false,
                    reverseLayout = false,
                    animateFocusChanges = SharedManager.cache.animationEnable
                )
            )
            val lists = mutableListOf<SharedListModel>()
            // A null or empty cast list adds no row; otherwise tapping a cast opens the cast
            // detail with its id as a string.
            data.casts?.takeIf { it.isNotEmpty() }?.let { casts ->
                val adapter = CastListAdapter(SharedCallback<MediaCastModel> { cast ->
                    findNavController().navigate(
                        R.id.nav_cast_detail,
                        bundleOf("castId" to cast.id.toString())
                    )
                })
                adapter.replaceList(casts)
                lists.add(
                    SharedListModel(
                        type = "casts",
                        title = getString(com.syveria.resources.R.string.media_casts),
                        childAdapter = adapter
                    )
                )
            }
            // Seasons with null or empty videos are dropped before mapping, and each remaining
            // season becomes one row in its original order. For example, three seasons where the
            // second has no videos yield two rows.
            data.seasons?.filter { !it.videos.isNullOrEmpty() }?.let { seasons ->
                seasons.map { season ->
                    val label =
                        season.name ?: getString(com.syveria.resources.R.string.media_tv_season_no, season.season_no)
                    val adapter = VideoListAdapter(SharedCallback<MediaVideo> { video ->
                        Countly.sharedInstance()?.events()?.recordEvent(
                            "VOD Play", mapOf(
                                "name" to (video.title ?: ""),
                                "location" to "VOD Detail"
                            )
                        )
                        findNavController().navigate(
                            R.id.nav_movie_player, bundleOf(
                                "video_id" to video.id.toString()
                            )
                        )
                    })
                    adapter.replaceList(season.videos ?: emptyList())
                    SharedListModel(
                        type = "seasons",
                        title = label, childAdapter = adapter
                    )
                }.let {
                    lists.addAll(it)
                }
            }
            // Each "more" group becomes one "movie" row, with a null title shown as an empty
            // string; a null or empty result adds nothing.
            response.more?.map { videoList ->
                val adapter = MediaBackdropListAdapter(SharedCallback<MediaDataModel> { media ->
                    onMovieClick(media)
                })
                adapter.replaceList(videoList.list)
                SharedListModel(
                    type = "movie",
                    title = videoList.title ?: "", childAdapter = adapter
                )
            }?.takeIf { it.isNotEmpty() }?.let { lists.addAll(it) }
            // Row order is casts first, then seasons, then the "more" groups.
            sharedAdapter.replaceList(lists)
            // Appended after the header, so the list rows start at absolute position 1.
            concatAdapter.addAdapter(sharedAdapter)
        }
    }

    override fun onMovieClick(media: MediaDataModel) {
        // Records the press before navigating to another instance of this detail screen, passing
        // both the id string and the model itself.
        Countly.sharedInstance()?.events()?.recordEvent(
            "VOD Detail Pressed", mapOf(
                "name" to (media.title ?: ""),
                "location" to "VOD Detail"
            )
        )
        findNavController().navigate(
            R.id.nav_movie_detail, bundleOf(
                "media_id" to media.id.toString(),
                "movie" to media
            )
        )
    }

    override fun onMoviePlay(video: MediaVideo) {
        super.onMoviePlay(video)
        Countly.sharedInstance()?.events()?.recordEvent(
            "VOD Play",
            mapOf("name" to (video.title ?: ""), "location" to "VOD Detail")
        )
        findNavController().navigate(
            R.id.nav_movie_player, bundleOf(
                "video_id" to video.id.toString()
            )
        )
    }

    /**
     * A null clip only shows a "trailer not found" notification.
     */
    override fun onMediaTrailerClick(clip: VideoClip?) {
        if (clip == null) {
            parentActivity()?.showNotification(getString(com.syveria.resources.R.string.media_trailer_not_found))
            return
        }
        // A YouTube clip without a direct url opens the YouTube player by its key. A non-YouTube
        // clip with a null url falls into the else branch and does nothing.
        if (clip.site == "YouTube" && clip.url == null) {
            findNavController().navigate(
                R.id.nav_youtube_player,
                bundleOf("key" to clip.key)
            )
        } else {
            clip.url?.let { url ->
                val extension = MimeTypeMap.getFileExtensionFromUrl(url)
                val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
                Timber.v(mimeType)
                if (mimeType?.startsWith("video") == true) {
                    findNavController().navigate(
                        R.id.nav_player_fragment, bundleOf(
                            "title" to clip.name,
                            "media_url" to url
                        )
                    )
                } else {
                    // The lambda runs when the deeplink cannot be handled and shows a failure
                    // notification.
                    context?.tvApplication()?.loadDeeplinkUrl(url) {
                        parentActivity()?.showNotification(
                            getString(com.syveria.resources.R.string.common_error_deeplink_failed)
                        )
                    }
                }
            }
        }
    }

    override fun onMediaFavorite(media: MediaDataModel) {
        // Toggles the favorite on the server for this device id and media id. The header is not
        // changed from the result, and a failure is only printed.
        val manager = OmsMediaManager()
        manager.favoriteToggle(
            StoreKey.SYVERIA_DEVICE_ID.asString(),
            media.id.toString(),
            object : Callback<BaseResponse> {
                override fun onResponse(
                    call: Call<BaseResponse>,
                    response: Response<BaseResponse>
                ) {
                    response.isSuccessful
                }

                override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                    t.printStackTrace()
                }
            })
    }

    override fun purchase(media: MediaDataModel) {
        // The purchase method is read from stored settings each time. GPAY opens the purchase
        // screen with the media model, and any value other than WALLET or GPAY shows a
        // notification.
        when (StoreKey.OMS_PURCHASE_OPTIONS.asString()) {
            // Wallet purchases take no action on this screen
            "WALLET" -> {
            }

            "GPAY" -> {
                findNavController().navigate(
                    R.id.nav_media_purchase,
                    bundleOf("media" to media),
                )
            }

            else -> {
                parentActivity()?.showNotification("Purchase method unavailable.")
            }
        }

    }

    override fun loadMore() {
        findNavController().navigate(R.id.nav_movie_list)
    }

    override fun onResume() {
        super.onResume()
        // Started in onResume, so each return to this screen begins a new tracked view.
        Countly.sharedInstance()?.views()?.startAutoStoppedView("VOD Detail")
    }

    private fun setupRecyclerView(recyclerView: DpadRecyclerView) {
        // Only when the header is hidden does the list drop parent alignment.
        if (!showHeader) {
            recyclerView.setParentAlignment(ParentAlignment(ParentAlignment.Edge.NONE))
        }
        val itemSpacing =
            recyclerView.resources.getDimensionPixelOffset(com.syveria.resources.R.dimen.grid_item_spacing)
        val decoration = DpadLinearSpacingDecoration.create(itemSpacing)
        // With the header shown, this spacing skips the header at position 0 and applies to every
        // row below it.
        decoration.setSpacingLookup(object : DpadSpacingLookup {
            override fun shouldApplySpacing(
                viewHolder: RecyclerView.ViewHolder,
                adapterItemCount: Int
            ): Boolean {
                return !showHeader || viewHolder.absoluteAdapterPosition > 0
            }
        })
        recyclerView.addItemDecoration(decoration)
        // A second decoration, created with 0 as its second argument, is limited to the header at
        // position 0.
        if (showHeader) {
            recyclerView.addItemDecoration(
                DpadLinearSpacingDecoration.create(
                    recyclerView.resources
                        .getDimensionPixelOffset(com.syveria.resources.R.dimen.grid_item_spacing), 0
                ).apply {
                    // Spacing for the header row only
                    setSpacingLookup(object : DpadSpacingLookup {
                        override fun shouldApplySpacing(
                            viewHolder: RecyclerView.ViewHolder,
                            adapterItemCount: Int
                        ): Boolean {
                            return viewHolder.absoluteAdapterPosition == 0
                        }
                    })
                }
            )
        }
        // Restores the last selected row when the view is rebuilt after the fragment returns from
        // another screen.
        if (selectedPosition != -1) {
            recyclerView.setSelectedPosition(selectedPosition)
        }

        recyclerView.addOnViewHolderSelectedListener(object : OnViewHolderSelectedListener {
            override fun onViewHolderSelected(
                parent: RecyclerView,
                child: RecyclerView.ViewHolder?,
                position: Int,
                subInfo: Int
            ) {
                selectedPosition = position
                Timber.v("loadMore ...")
                // Position 0 is the header, so selecting any row below it hides the backdrop and
                // selecting the header shows it again.
                toggleBackdropImageView(position != 0)

            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view binding; any later use of binding throws until onCreateView runs
        // again.
        _binding = null
    }


    private fun toggleBackdropImageView(hide: Boolean) {
        // A missing or non-visible backdrop is left alone, because null never equals VISIBLE.
        if (binding.backdropImageView?.visibility != View.VISIBLE) {
            return
        }
        // Fades between alpha 0 and 0.5 over 500 ms. The guards skip starting a fade when the
        // alpha already matches the target: 0 for hide, anything above 0 for show.
        if (hide) {
            if (binding.backdropImageView?.alpha == 0f) {
                return
            }
            binding.backdropImageView?.animate()?.setDuration(500)?.alpha(0f)?.start()
        } else {
            if ((binding.backdropImageView?.alpha ?: 0f) > 0f) {
                return
            }
            binding.backdropImageView?.animate()?.setDuration(500)?.alpha(0.5f)?.start()
        }
    }
}
