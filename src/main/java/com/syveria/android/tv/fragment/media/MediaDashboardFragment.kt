/*
 * Shows a TV dashboard of horizontal media rows backed by MediaDashboardViewModel, which onCreate
 * builds with the media type from the arguments. Each emission of the view model's data rebuilds
 * every row: a recommendations row first when that list is non-empty, then one backdrop row per
 * collection with items. The rows go into a SharedHorizontalAdapter, or into an EmptyStateAdapter
 * when no row remains. Item callbacks come back through the MediaDataItemListener overrides, which
 * log a Countly event and navigate, while row selection switches the backdrop image.
 */
package com.syveria.android.tv.fragment.media

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.OnViewHolderSelectedListener
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.model.MediaDataModel
import com.syveria.android.sdk.model.MediaVideo
import com.syveria.android.sdk.widget.EmptyStateData
import com.syveria.android.tv.R
import com.syveria.android.tv.adapter.EmptyStateAdapter
import com.syveria.android.tv.adapter.holder.shared.SharedHorizontalAdapter
import com.syveria.android.tv.databinding.MediaDashboardFragmentBinding
import com.syveria.android.tv.fragment.BaseFragment
import com.syveria.android.tv.listeners.MediaDataItemListener
import com.syveria.android.tv.media.adapter.MediaBackdropListAdapter
import com.syveria.android.tv.media.adapter.RecommendationListAdapter
import com.syveria.android.tv.viewmodel.MediaDashboardViewModel
import com.syveria.android.tv.viewmodel.MediaDashboardViewParams
import com.syveria.android.tv.widget.DpadStateHolder
import com.syveria.android.tv.widget.HorizontalListConfig
import com.syveria.android.tv.widget.common.SharedListModel

@Suppress("FunctionName")
class MediaDashboardFragment : BaseFragment(), MediaDataItemListener,
        OnViewHolderSelectedListener {

    /**
     * Set in onCreateView and read through the nullable binding getter, so every access uses safe
     * calls.
     */
    private var _binding: MediaDashboardFragmentBinding? = null

    private val binding
        get() = _binding

    /**
     * Created once per fragment and handed to each SharedHorizontalAdapter the observer builds, so
     * rebuilt adapters share this same instance.
     */
    private val stateHolder: DpadStateHolder = DpadStateHolder()

    private var viewModel: MediaDashboardViewModel? = null

    /**
     * Starts at NO_POSITION (-1) until the first selection callback stores the focused row index.
     */
    private var selectedPosition: Int = RecyclerView.NO_POSITION

    /**
     * With null arguments containsKey yields null, and null != true holds, so focus is still
     * requested; only the NAVIGATION_HOT_RELOAD key skips it.
     */
    private fun performFocusRequest() {
        if (arguments?.containsKey("NAVIGATION_HOT_RELOAD") != true)
            binding?.recyclerView?.requestFocus()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The default of 1 applies only when arguments is null; a bundle lacking "type" returns
        // getInt's own default of 0.
        val mediaType = arguments?.getInt("type") ?: 1
        // Scoped to this fragment: the factory runs only when no view model exists yet, so later
        // calls return the existing instance.
        viewModel = ViewModelProvider(
                this,
                MediaDashboardViewModel.Factory(args = MediaDashboardViewParams(type = mediaType))
        )[MediaDashboardViewModel::class.java]
    }

    override fun onCreateView(

            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        _binding = MediaDashboardFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onResume() {
        super.onResume()
        // Added on resume and removed on pause, so selections are handled only while resumed and
        // the listener is never registered twice.
        binding?.recyclerView?.addOnViewHolderSelectedListener(this)
    }

    override fun onPause() {
        super.onPause()
        binding?.recyclerView?.removeOnViewHolderSelectedListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        setObservables()
    }

    private fun setObservables() {
        // Bound to the view lifecycle; each emission discards the previous rows and builds new
        // adapters.
        viewModel?.data?.observe(viewLifecycleOwner) { dashboard ->

            val adapter = SharedHorizontalAdapter(
                    stateHolder,
                    HorizontalListConfig(
                            isScrollSpeedLimited = false,
                            reverseLayout = false,
                            animateFocusChanges = SharedManager.cache.animationEnable,
                            focusOutListener = this@MediaDashboardFragment,
                    )
            )
            val contentList = mutableListOf<SharedListModel>()

            dashboard.recommendations?.takeIf { it.isNotEmpty() }?.also {
                contentList.add(
                        SharedListModel(
                                type = "movies",
                                title = getString(com.syveria.resources.R.string.media_recommendation),
                                childAdapter = RecommendationListAdapter().apply {
                                    replaceList(it)
                                    mediaDataItemListener = this@MediaDashboardFragment
                                }
                        )
                )
            }

            // Collections with empty lists are dropped; the rest become rows in their original
            // order, after the recommendations row.
            dashboard.collection?.filter { it.list.isNotEmpty() }?.also { collectionList ->
                collectionList.map { collection ->

                    val categoryModel = SharedListModel(
                            type = "movie",
                            title = collection.title ?: "",
                            childAdapter = MediaBackdropListAdapter { movie ->
                                onMovieClick(movie)
                            }.apply {
                                // Only a collection holding exactly 10 items gets a load-more
                                // action; 9 or 11 items leave loadMoreItemListener unset.
                                if (collection.list.size == 10) {
                                    loadMoreItemListener = View.OnClickListener {
                                        findNavController().navigate(
                                                R.id.nav_movie_list,
                                                bundleOf().apply {
                                                    // If a collection has both genre and category, both
                                                    // ids are put, and the category name overwrites the
                                                    // genre name under "title".
                                                    collection.genre?.run {
                                                        putString("genre_id", id.toString())
                                                        putString("title", name)
                                                    }
                                                    collection.category?.run {
                                                        putString("category_id", id.toString())
                                                        putString("title", name)
                                                    }
                                                    // Reads the arguments again instead of mediaType: 1
                                                    // sets type_movies, 2 sets type_tv_shows, and any
                                                    // other value or missing arguments sets neither
                                                    // flag.
                                                    if (arguments?.getInt("type") == 1) {
                                                        putBoolean("type_movies", true)
                                                    } else if (arguments?.getInt("type") == 2) {
                                                        putBoolean("type_tv_shows", true)
                                                    }
                                                }
                                        )
                                    }
                                }
                                replaceList(collection.list)
                            }
                    )
                    return@map categoryModel
                }.also {
                    contentList.addAll(it)
                }
            }


            (if (contentList.isEmpty()) EmptyStateAdapter {

            }.apply {
                // Reached when neither recommendations nor any collection produced a row; the
                // single empty-state item's primary button calls openNavigationBar.
                submitList(
                        listOf(
                                EmptyStateData(
                                        title = getString(com.syveria.resources.R.string.home_movie_empty),
                                        message = getString(com.syveria.resources.R.string.home_movie_empty_summary),
                                        primaryTitle = getString(com.syveria.resources.R.string.home_home),
                                        primaryClickListener = {
                                            openNavigationBar()
                                        }
                                )
                        )
                )
            } else {
                adapter.apply {
                    replaceList(contentList)
                }
            }).also {
                binding?.recyclerView?.adapter = it
            }
            performFocusRequest()
        }
    }

    private fun setupRecyclerView() {
        binding?.recyclerView?.itemAnimator = null
        binding?.recyclerView?.setItemPrefetchEnabled(true)
    }

    override fun hasNavigationBar(): Boolean = true

    override fun onMovieClick(media: MediaDataModel) {

        // Logged only when the Countly instance and its events are both non-null; navigation
        // happens either way, and a null title is logged as an empty name.
        Countly.sharedInstance()?.let { it.events()?.let { events ->
            val segmentation = mapOf("name" to (media.title ?: ""), "location" to "VOD")
            events.recordEvent("VOD Detail Pressed", segmentation)
        } }
        // Passes both the id as a string and the whole model to the detail destination.
        findNavController().navigate(
                R.id.nav_movie_detail,
                bundleOf("media_id" to media.id.toString(), "media" to media)
        )
    }

    override fun onMoviePlay(video: MediaVideo) {
        super.onMoviePlay(video)
        // Logs the same "VOD Play" event name as onMediaPlay; the player is told apart by the
        // bundle key, video_id here.
        Countly.sharedInstance()?.let { it.events()?.let { events ->
            val segmentation = mapOf("name" to (video.title ?: ""), "location" to "VOD")
            events.recordEvent("VOD Play", segmentation)
        } }
        findNavController().navigate(
                R.id.nav_movie_player,
                bundleOf("video_id" to video.id.toString())
        )
    }

    override fun onMediaPlay(media: MediaDataModel) {
        super.onMediaPlay(media)
        Countly.sharedInstance()?.let { it.events()?.let { events ->
            val segmentation = mapOf("name" to (media.title ?: ""), "location" to "VOD")
            events.recordEvent("VOD Play", segmentation)
        } }
        // Uses media_id instead of video_id, so the player destination receives a media id rather
        // than a video id.
        findNavController().navigate(
                R.id.nav_movie_player,
                bundleOf("media_id" to media.id.toString())
        )
    }

    override fun onViewHolderSelected(
            parent: RecyclerView,
            child: RecyclerView.ViewHolder?,
            position: Int,
            subposition: Int
    ) {
        super.onViewHolderSelected(parent, child, position, subposition)
        selectedPosition = position

        binding?.imageBackdrop?.apply {
            // Passes false only for the first row (position 0); every other position, including
            // NO_POSITION, passes true.
            toggleBackdropImageView(selectedPosition != 0)
        }
    }
}
