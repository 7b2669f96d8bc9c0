/*
 * Drives the TV video-on-demand home screen: a row of category tabs, an optional filter column,
 * four filter buttons, a backdrop image and one main DpadRecyclerView whose layout changes with
 * each response. onCreate reads the category and filter lists from raw JSON resources and hands
 * them to a MediaViewModel. The view's observers rebuild the UI from the model's categories,
 * filters, data and filter map LiveData. Tab selection, filter choices and scrolling near the end
 * of the grid call back into the model, which loads data, applies filters and fetches more pages.
 * The fragment also sets grid spacing, span counts and D-pad key routing between the grid, tabs,
 * filters and navigation bar.
 */
package com.syveria.android.tv.media

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.DpadSpanSizeLookup
import com.rubensousa.dpadrecyclerview.OnViewHolderSelectedListener
import com.rubensousa.dpadrecyclerview.spacing.DpadGridSpacingDecoration
import com.rubensousa.dpadrecyclerview.spacing.DpadSpacingLookup
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.datamodel.MediaViewModel
import com.syveria.android.sdk.datamodel.MediaViewModelParams
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.FilterObject
import com.syveria.android.sdk.model.MediaDataModel
import com.syveria.android.sdk.model.MediaGenre
import com.syveria.android.sdk.model.MediaVideo
import com.syveria.android.sdk.model.MovieCategoryFilter
import com.syveria.android.sdk.network.videoStorageUrl
import com.syveria.android.sdk.network.response.MediaDataResponse
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.sdk.widget.EmptyStateData
import com.syveria.android.tv.R
import com.syveria.android.tv.keycodeLeftDpad
import com.syveria.android.tv.keycodeRightDpad
import com.syveria.android.tv.keycodeUpDPad
import com.syveria.android.tv.adapter.headers.EmptyHeaderAdapter
import com.syveria.android.tv.databinding.HomeMediaFragmentBinding
import com.syveria.android.tv.fragment.BaseFragment
import com.syveria.android.tv.listeners.MediaDataItemListener
import com.syveria.android.tv.listeners.OnCategoryItemClickListener
import com.syveria.android.tv.listeners.OnFilterClickListener
import com.syveria.android.tv.media.adapter.MediaCategoryAdapter
import com.syveria.android.tv.media.adapter.MediaFilterAdapter
import com.syveria.android.tv.media.adapter.MediaGenreAdapter
import com.syveria.android.tv.media.adapter.MediaGridAdapter
import com.syveria.android.tv.media.adapter.MovieBannerHorizontalListAdapter
import com.syveria.android.tv.media.adapter.RecommendationAdapter
import com.syveria.android.tv.media.adapter.header.MediaHeaderAdapter
import com.syveria.android.tv.widget.DpadStateHolder
import com.syveria.android.tv.widget.HorizontalListConfig
import com.syveria.android.tv.widget.common.ListModel
import com.syveria.android.tv.widget.dialog.OptionListItem
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.io.StringWriter
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber
import com.syveria.resources.R as ResR

/**
 * Fragment that acts as its own media item listener, grid selection listener and click listener
 * for the four filter buttons, so all of these events come back to the methods below.
 */
class HomeMediaFragment : BaseFragment(), MediaDataItemListener,
    OnViewHolderSelectedListener, View.OnClickListener {

    /**
     * Whether the grid currently shows a full-width header at position 0; only
     * setupGridRecyclerView writes it, and the key routing in recycleViewFocusOut reads it.
     */
    private var hasHeader: Boolean = false
    /**
     * Shared by the Top Ten and collection-row adapters built in loadCollection.
     */
    private val stateHolder = DpadStateHolder()
    /**
     * Base column count of the grid; the genre grid uses spanCount - 3 = 4 and setFilterAdapter
     * uses spanCount + 1 = 8 when there is no filter column.
     */
    private val spanCount = 7

    /**
     * Last grid position reported by onViewHolderSelected, or -1 for none; loadCategoryTab and
     * setFilterAdapter reset it so a new list starts at the top.
     */
    private var selectedPosition = -1

    /**
     * Read once when the fragment is constructed: when true, tabs load as soon as they gain
     * selection; when false, a tab loads only when clicked.
     */
    private var categoryRedirect = StoreKey.UI_NAVIGATION_HOT_RELOAD.asBoolean()
    private var mediaCategoryAdapter: MediaCategoryAdapter? = null
    private var mediaFilterAdapter: MediaFilterAdapter? = null
    /**
     * One grid adapter kept for the fragment's whole life, so a load-more response can call
     * submitList on the list already on screen.
     */
    private val mediaGridAdapter = MediaGridAdapter(this)
    private var mediaViewHolder: MediaViewModel? = null

    /**
     * Job of the last tab load launched from selection, kept so it can be cancelled when another
     * tab is selected.
     */
    private var dispatcher: Job? = null

    var binding: HomeMediaFragmentBinding? = null

    /**
     * Clears the NAVIGATION_HOT_RELOAD argument before focusing, so this and all later focus
     * requests are no longer blocked by it.
     */
    override fun fragmentFocusRedirect() {
        if (arguments?.containsKey("NAVIGATION_HOT_RELOAD") == true) {
            arguments?.remove("NAVIGATION_HOT_RELOAD")
        }
        performFocusRequest()
    }

    /**
     * Gives focus to the main grid only while the NAVIGATION_HOT_RELOAD argument is absent.
     */
    private fun performFocusRequest() {
        if (arguments?.containsKey("NAVIGATION_HOT_RELOAD") != true) {
            binding?.recyclerView?.requestFocus()
        }
    }

    override fun fragmentFocusEnter() {
        performFocusRequest()
    }

    override fun hasNavigationBar(): Boolean {
        return true
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflates only when no binding exists; onDestroyView sets binding to null, so a view that
        // has been destroyed gets a fresh layout.
        if (binding == null) binding = HomeMediaFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the bundled filter list; a parse failure here throws from onCreate.
        val filters: List<FilterObject> = Gson().fromJson(
            resources.openRawResource(R.raw.filters).toStringJson(),
            object : TypeToken<List<FilterObject>>() {}.type
        )
        // Marks the first filter as selected before any category takes the list.
        filters.firstOrNull()?.run { isSelected = true }
        // Builds the category tabs from the bundled vod resource.
        val categories = Gson().fromJson<List<MovieCategoryFilter>>(
            resources.openRawResource(R.raw.vod).toStringJson(),
            object : TypeToken<List<MovieCategoryFilter>>() {}.type
        ).run {
            // Unless the adult-content preference is on, drops every category whose tags text
            // contains "adult".
            if (!StoreKey.PREFS_ADULT_CONTENT.asBoolean()) filter { !it.tags.contains("adult") }
            else this
        }.onEach { c ->
            // "default" categories share the filter list, "filters.json" ones get their own copy
            when (c.filerType) {
                "filters.json" -> c.filters = filters.toMutableList()
                "default" -> c.filters = filters
            }
        }
        // The factory passes the screen key "home" and the prepared categories; ViewModelProvider
        // keeps the same model for this fragment across view recreation.
        mediaViewHolder = ViewModelProvider(
            this, MediaViewModel.Factory(
                MediaViewModelParams(
                    resources, "home", categories = categories
                )
            )
        )[MediaViewModel::class.java]
    }


    /**
     * setupView must run before setObservables so key handling and listeners are in place when the
     * first LiveData value arrives.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupView()
        setObservables()
    }

    override fun onResume() {
        super.onResume()
        // Registered here and removed in onPause, so a resumed fragment never adds a second copy
        // of the listener.
        binding?.recyclerView?.addOnViewHolderSelectedListener(this)
        performFocusRequest()

        //We start browsing VOD section
        Countly.sharedInstance()?.views()?.recordView("VOD")
    }

    override fun onPause() {
        super.onPause()

        binding?.recyclerView?.removeOnViewHolderSelectedListener(this)
    }

    /**
     * Sets D-pad key routing for the filter column and the category tabs, optional
     * selection-driven tab loading and the filter button clicks.
     */
    private fun setupView() {
        binding?.run {
            // From the filter column, Left opens the navigation bar and Right jumps to the first
            // grid item; other keys get default handling.
            filterRecyclerView?.setOnKeyInterceptListener(object :
                DpadRecyclerView.OnKeyInterceptListener {
                override fun onInterceptKeyEvent(event: KeyEvent): Boolean {
                    return when {
                        event.keycodeLeftDpad() -> {
                            openNavigationBar()
                            true
                        }
                        event.keycodeRightDpad() -> {
                            recyclerView?.setSelectedPosition(0)
                            recyclerView?.requestFocus()
                            true
                        }
                        else -> false
                    }
                }
            })
            // Left opens the navigation bar only from the first tab; elsewhere the list moves
            // between tabs as usual.
            categoryRecyclerView?.setOnKeyInterceptListener(object :
                DpadRecyclerView.OnKeyInterceptListener {
                override fun onInterceptKeyEvent(event: KeyEvent): Boolean {
                    return when {
                        event.keycodeLeftDpad() && categoryRecyclerView?.getSelectedPosition() == 0 -> {
                            openNavigationBar()
                            true
                        }
                        else -> false
                    }
                }
            })
            categoryRecyclerView?.itemAnimator = null
            //Load the category as soon as its tab gets selected
            if (categoryRedirect) {
                // In redirect mode, moving selection onto a tab loads it, skipping a tab already
                // marked selected.
                binding?.categoryRecyclerView?.addOnViewHolderSelectedListener(object :
                    OnViewHolderSelectedListener {
                    override fun onViewHolderSelected(
                        parent: RecyclerView,
                        child: RecyclerView.ViewHolder?,
                        position: Int,
                        subPosition: Int
                    ) {
                        mediaViewHolder?.categories?.value?.get(position)?.takeIf { !it.isSelected }?.let {
                            Timber.v("Category Position: $position and SubPosition: $subPosition")
                            // Cancels the previous tab job before launching a new one, so fast
                            // movement across tabs leaves only the newest launch pending.
                            dispatcher?.cancel()
                            dispatcher = lifecycleScope.launch {
                                loadCategoryTab(it)
                            }
                        }
                    }
                })
            }
            // All four buttons go to onClick, which tells them apart by view id.
            binding?.btnFilterLanguage?.setOnClickListener(this@HomeMediaFragment)
            binding?.btnFilterYear?.setOnClickListener(this@HomeMediaFragment)
            binding?.btnFilterRating?.setOnClickListener(this@HomeMediaFragment)
            binding?.btnFilterCountry?.setOnClickListener(this@HomeMediaFragment)
        }
    }

    /**
     * Connects the model's LiveData to the UI, bound to the view lifecycle so observers stop when
     * the view is destroyed.
     */
    private fun setObservables() {
        mediaViewHolder?.categories
            ?.observe(viewLifecycleOwner) { categories ->
                setPrimaryCategories(categories)
            }
        mediaViewHolder?.filters
            ?.observe(viewLifecycleOwner) {
                setFilterAdapter(it)
            }
        // Picks a layout from the response in priority order: genres grid, collection rows, empty
        // state, then the normal media grid.
        mediaViewHolder?.data
            ?.observe(viewLifecycleOwner) { response ->
                when {
                    // A genre list wins over every other field: a 4-column grid of genres with the
                    // focus trap sized to 4 columns.
                    response.genres != null -> {
                        setupGridRecyclerView(gridLayout = true)
                         ConcatAdapter(
                            ConcatAdapter.Config.Builder().setIsolateViewTypes(true)
                                .build()
                        ).apply {
                            addAdapter(MediaGenreAdapter(this@HomeMediaFragment).also {
                                it.submitList(response.genres)
                            })
                        }.also { adapter ->
                            binding?.recyclerView?.setSpanCount(spanCount - 3)
                            binding?.recyclerView?.adapter = adapter
                            // Posted so focus is requested after the new adapter has been attached
                            // and laid out.
                            binding?.recyclerView?.post {
                                binding?.recyclerView?.requestFocus()
                            }
                            recycleViewFocusOut(lock = true, spanCount = spanCount - 3)
                        }
                    }
                    // No plain items but a collection exists: vertical rows built by
                    // loadCollection, with focus free to leave the grid.
                    response.data.isNullOrEmpty() && response.collection != null -> {
                        recycleViewFocusOut(false)
                        loadCollection(response)
                    }
                    // No items and no collection.
                    response.data.isNullOrEmpty() -> {
                        // An empty extra page keeps the items already shown instead of replacing
                        // them with the empty state.
                        if (response.isLoadMoreResults) return@observe
                        setupGridRecyclerView(gridLayout = false)
                        recycleViewFocusOut(false)
                        ConcatAdapter(
                            ConcatAdapter.Config.Builder().setIsolateViewTypes(true)
                                .build()
                        ).apply {
                            addAdapter(
                                EmptyHeaderAdapter(
                                    0,
                                    state = EmptyStateData(
                                        title = getString(ResR.string.home_movie_empty),
                                        message = getString(ResR.string.home_movie_empty_summary)
                                    )
                                )
                            )
                        }.also { adapter ->
                            binding?.recyclerView?.adapter = adapter
                        }
                    }
                    else -> {
                        // The local hasHeader shadows the field; setupGridRecyclerView copies it
                        // into the field used by the key routing.
                        val hasHeader = response.mediaHeader != null
                        setupGridRecyclerView(hasHeader, true)
                        ConcatAdapter(
                            ConcatAdapter.Config.Builder().setIsolateViewTypes(true)
                                .build()
                        ).apply {
                            // The header adapter is added first so it sits at position 0, where
                            // the span lookup gives it the full row.
                            if (hasHeader) {
                                addAdapter(MediaHeaderAdapter(
                                    edgeOff = resources.getDimension(ResR.dimen.dimen10dp)
                                        .toInt()
                                ).apply {
                                    menuFocusOutListener(this@HomeMediaFragment)
                                    setHeaderMovie(response.mediaHeader)
                                    mediaDataItemListener = this@HomeMediaFragment
                                })
                                binding?.imageBackdrop?.backdropImageView(response.mediaHeader?.backdropPath)
                            }
                        }.also { adapter ->
                            mediaGridAdapter.submitList(response.data)

                            // For a load-more page the submitList call above updates the grid in
                            // place; the adapter chain is rebuilt only for a first page or when
                            // the grid has no adapter.
                            if (!response.isLoadMoreResults || binding?.recyclerView?.adapter == null) {
                                binding?.recyclerView?.setSpanCount(spanCount)
                                adapter.addAdapter(mediaGridAdapter)
                                binding?.recyclerView?.adapter = adapter
                                // In redirect mode focus stays on the tabs, so the grid does not
                                // take it.
                                if (!categoryRedirect) binding?.recyclerView?.post {
                                    binding?.recyclerView?.requestFocus()
                                }
                                mediaViewHolder?.categories?.value?.firstOrNull { it.isSelected }?.filters
                                // Traps focus in the grid and routes edge keys by hand, using the
                                // base 7 columns.
                                recycleViewFocusOut(true)
                            }
                        }
                    }
                }
            }
        // Updates each filter button's text from the current filter map, using the option lists in
        // filterData.
        mediaViewHolder?.filter?.observe(viewLifecycleOwner) { filters ->

            val filterResponse = mediaViewHolder?.filterData?.value
            // When the chosen language code is in the language list the button reads "label:
            // code"; otherwise only the label.
            filterResponse?.languages?.firstOrNull { it.code == filters["language"] }
                ?.let { model ->
                    binding?.btnFilterLanguage?.run {
                        text = String.format(
                            "%s: %s",
                            getString(ResR.string.filter_language),
                            model.code
                        )
                    }
                } ?: run {
                binding?.btnFilterLanguage?.run {
                    text = getString(ResR.string.filter_language)
                }
            }
            // Years are plain strings, so the chosen year is matched by equality.
            filterResponse?.years?.firstOrNull { it == filters["year"] }
                ?.let { value ->
                    binding?.btnFilterYear?.run {
                        text = String.format(
                            "%s: %s",
                            getString(ResR.string.filter_year),
                            value
                        )
                    }
                } ?: run {
                binding?.btnFilterYear?.run {
                    text = getString(ResR.string.filter_year)
                }
            }
            // Matches the chosen rating on its value and shows that value.
            filterResponse?.ratings?.firstOrNull { it.value == filters["rating"] }
                ?.let { model ->
                    binding?.btnFilterRating?.run {
                        text = String.format(
                            "%s: %s",
                            getString(ResR.string.filter_rating),
                            model.value
                        )
                    }
                } ?: run {
                binding?.btnFilterRating?.run {
                    text = getString(ResR.string.filter_rating)
                }
            }
            // The stored country value is an id in text form, parsed to Long and matched to the
            // country id, while the button shows the country code; a value that does not parse
            // yields null and matches nothing.
            filterResponse?.countries?.firstOrNull { filters["country"]?.toLongOrNull() == it.id }
                ?.let { item ->
                    binding?.btnFilterCountry?.run {
                        text = String.format(
                            "%s: %s",
                            getString(ResR.string.filter_country),
                            item.code
                        )
                    }
                } ?: run {
                binding?.btnFilterCountry?.run {
                    text = getString(ResR.string.filter_country)
                }
            }
        }
    }

    /**
     * With lock true, focus may not leave the grid and D-pad keys at the grid edges are routed by
     * hand; with lock false, default focus search is restored. spanCount must match the grid's
     * column count for the modulo tests.
     */
    private fun recycleViewFocusOut(lock: Boolean, spanCount: Int = 7) {
        if (lock) {
            binding?.recyclerView?.setFocusOutAllowed(false, false)
            binding?.recyclerView?.setOnKeyInterceptListener(object :
                DpadRecyclerView.OnKeyInterceptListener {
                override fun onInterceptKeyEvent(event: KeyEvent): Boolean {
                    Timber.v(
                        "position: ${binding?.recyclerView?.getSelectedPosition()} index: ${
                            (binding?.recyclerView?.getSelectedPosition()
                                ?: 0) % spanCount
                        }"
                    )

                    // With a header, Up on the header goes to the first filter button if the
                    // filter bar is visible, otherwise to the tabs.
                    return if (hasHeader && (binding?.recyclerView?.getSelectedPosition()
                            ?: 0) == 0 && event.keycodeUpDPad()
                    ) {
                        if (binding?.filters?.visibility == View.VISIBLE) binding?.btnFilterLanguage?.requestFocus()
                        else binding?.categoryRecyclerView?.requestFocus()
                        true
                    } else if (hasHeader && (binding?.recyclerView?.getSelectedPosition()
                            ?: 0) % spanCount == 1 && event.keycodeLeftDpad()
                    ) {
                        // With a header at position 0, the first column holds positions 1, 8, 15
                        // for 7 columns (position % 7 == 1), so Left there opens the navigation
                        // bar.
                        openNavigationBar()
                        true
                    } else if (!hasHeader && (binding?.recyclerView?.getSelectedPosition()
                            ?: 0) % spanCount == 0 && event.keycodeLeftDpad()
                    ) {
                        // Without a header the first column is position % spanCount == 0, for
                        // example 0, 4, 8 in the 4-column genre grid; Left goes to the filter
                        // column if visible.
                        if (binding?.filterRecyclerView?.visibility == View.VISIBLE) {
                            binding?.filterRecyclerView?.requestFocus()
                            true
                        } else {
                            // Opens the navigation bar but returns false, leaving the event
                            // unconsumed.
                            openNavigationBar()
                            false
                        }
                    } else if (!hasHeader && (binding?.recyclerView?.getSelectedPosition()
                            ?: 0) < spanCount && event.keycodeUpDPad()
                    ) {
                        if (binding?.filters?.visibility == View.VISIBLE) binding?.btnFilterLanguage?.requestFocus()
                        else binding?.categoryRecyclerView?.requestFocus()
                        true
                    } else {
                        false
                    }
                }
            })
        } else {
            // Unlocking also removes the key listener so no earlier routing rules stay active.
            binding?.recyclerView?.setFocusOutAllowed(true, true)
            binding?.recyclerView?.setOnKeyInterceptListener(null)
        }

    }

    /**
     * Builds a vertical list of horizontal rows: an optional Top Ten row of recommendations, then
     * one row per collection entry, or an empty state when there are no collection entries.
     */
    private fun loadCollection(response: MediaDataResponse?) {
        ConcatAdapter(
            ConcatAdapter.Config.Builder().setIsolateViewTypes(true)
                .build()
        ).apply {
            // Top Ten
            val topTenRecommendations =
                response?.recommendations?.takeIf { it.isNotEmpty() }
            // The Top Ten row appears only when recommendations exist and are not empty.
            if (topTenRecommendations != null) {
                addAdapter(RecommendationAdapter(
                    stateHolder = stateHolder,
                    config = HorizontalListConfig(
                        isScrollSpeedLimited = false,
                        reverseLayout = false,
                        animateFocusChanges = SharedManager.cache.animationEnable,
                        parentLayoutId = R.layout.recommendation_parent_holder,
                        itemLayoutId = R.layout.media_recommendation_holder,
                        focusOutListener = this@HomeMediaFragment
                    )
                ).apply {
                    submitList(
                        listOf(
                            ListModel(
                                type = "movies",
                                title = "Top Ten",
                                data = topTenRecommendations.toMutableList(),
                                enableShowMore = false
                            )
                        ).toMutableList()
                    )
                }.also {
                    // Play and click go to the fragment's own handlers, but highlighting a
                    // recommendation also swaps the backdrop to that item's image.
                    it.mediaDataItemListener = object : MediaDataItemListener {
                        override fun onMediaPlay(media: MediaDataModel) {
                            this@HomeMediaFragment.onMediaPlay(media)
                        }

                        override fun onMovieClick(media: MediaDataModel) {
                            this@HomeMediaFragment.onMovieClick(media)
                        }

                        override fun onMediaHighlighted(media: MediaDataModel) {
                            binding?.imageBackdrop?.backdropImageView(media.backdropPath?.videoStorageUrl())
                        }
                    }
                })

                // Sets the backdrop from the first recommendation before any row item is
                // highlighted.
                binding?.imageBackdrop?.backdropImageView(topTenRecommendations.firstOrNull()?.backdropPath?.videoStorageUrl())
            }

            // show more
            MovieBannerHorizontalListAdapter(
                stateHolder = stateHolder,
                config = HorizontalListConfig(
                    isScrollSpeedLimited = false,
                    reverseLayout = false,
                    animateFocusChanges = SharedManager.cache.animationEnable,
                    parentLayoutId = R.layout.horizontal_adapter_list_none,
                    itemLayoutId = R.layout.movie_item_holder,
                    focusOutListener = this@HomeMediaFragment
                )
            ).also {
                // The callback gets the row index, which matches the index in response.collection
                // because rows are mapped from it in order.
                it.loadMoreCallback = SharedCallback { index ->
                    findNavController().navigate(R.id.nav_movie_list, Bundle().apply {
                        // A row tied to a genre sends its genre id and name, plus the tags of the
                        // selected category.
                        response?.collection?.get(index)?.genre?.run {
                            putString("genre_id", id.toString())
                            putString("title", name)
                            putString(
                                "tags",
                                mediaViewHolder?.categories?.value?.firstOrNull { it.isSelected }?.tags
                                    ?: ""
                            )
                        }
                        // A row tied to a category sends its id; if both genre and category are
                        // set, this title replaces the genre title in the bundle.
                        response?.collection?.get(index)?.category?.run {
                            putString("category_id", id.toString())
                            putString("title", name)
                            putString(
                                "tags",
                                mediaViewHolder?.categories?.value?.firstOrNull { it.isSelected }?.tags
                                    ?: ""
                            )
                        }
                    })
                }
                it.mediaDataItemListener = this@HomeMediaFragment
            }.also { bannerAdapter ->
                addAdapter(bannerAdapter)
                // Each collection entry becomes one row; "show more" is offered only when the row
                // has at least 10 items.
                bannerAdapter.submitList((response?.collection?.map {
                    ListModel(
                        type = "movies",
                        title = it.title ?: "",
                        data = it.list.toMutableList(),
                        enableShowMore = it.list.size >= 10
                    )
                } ?: emptyList()).toMutableList())
            }
        }.also { adapter ->
            setupGridRecyclerView()
            // An empty or missing collection adds the empty state after any Top Ten row.
            if (response?.collection.isNullOrEmpty()) {
                adapter.addAdapter(EmptyHeaderAdapter(
                    state = EmptyStateData(
                        title = getString(ResR.string.home_movie_empty),
                        message = getString(ResR.string.home_movie_empty_summary)
                    )
                ))
            }
            // Requests focus before the adapter is attached; the request still depends on the
            // NAVIGATION_HOT_RELOAD argument being absent.
            performFocusRequest()
            binding?.recyclerView?.adapter = adapter
        }
    }

    /**
     * Shows or hides the filter bar for the selected category and fills the tab list, creating its
     * adapter the first time.
     */
    private fun setPrimaryCategories(categories: List<MovieCategoryFilter>) {
        val category = categories.find { it.isSelected }
        // The filter bar is visible only when a tab is selected and that category has filters.
        binding?.filters?.visibility = if (category != null && category.hasFilters) View.VISIBLE else View.GONE

        // After the first call the adapter already exists; the list is resubmitted and the whole
        // range notified so every tab rebinds.
        binding?.categoryRecyclerView?.adapter?.also {
            mediaCategoryAdapter?.submitList(categories)
            mediaCategoryAdapter?.notifyItemRangeChanged(0, categories.size)
        } ?: kotlin.run {
            // Clicks load a tab only when redirect mode is off, because in redirect mode selection
            // already loads it.
            mediaCategoryAdapter = MediaCategoryAdapter(object : OnCategoryItemClickListener {
                override fun onCategoryClick(category: MovieCategoryFilter) {
                    if (!categoryRedirect) loadCategoryTab(category)
                }
            })
            binding?.categoryRecyclerView?.visibility = View.VISIBLE
            binding?.categoryRecyclerView?.setHasFixedSize(true)
            binding?.categoryRecyclerView?.adapter = mediaCategoryAdapter
            binding?.categoryRecyclerView?.setItemPrefetchEnabled(true)
            binding?.categoryRecyclerView?.setInitialPrefetchItemCount(categories.size)
            // Scrolling is turned off and all tabs prefetched at once (set to categories.size).
            binding?.categoryRecyclerView?.setScrollEnabled(false)
            mediaCategoryAdapter?.submitList(categories)
        }
    }

    /**
     * Clears the grid, detaches its adapter and blanks the backdrop before asking the model for
     * the new category, so old items are never shown under the new tab.
     */
    internal fun loadCategoryTab(category: MovieCategoryFilter) {
        selectedPosition = -1

        // Hides the filter column for a category with no filter list; showing it again is left to
        // setFilterAdapter.
        if (category.filters == null) binding?.filterRecyclerView?.visibility =
            View.GONE
        mediaGridAdapter.submitList(emptyList())
        binding?.recyclerView?.adapter = null
        binding?.imageBackdrop?.backdropImageView(null)
        mediaViewHolder?.loadCategory(category)

        // Logs the tab press with its name to analytics.
        Countly.sharedInstance()?.events()
            ?.recordEvent("VOD Category Pressed", mapOf("location" to "VOD", "value" to category.name))
    }

    /**
     * With null, removes the filter column and widens the grid to 8 columns; with a list, uses 7
     * columns and shows or refreshes the column.
     */
    private fun setFilterAdapter(filterList: List<FilterObject>? = null) {
        selectedPosition = -1

        if (filterList == null) {
            //Before remove the filter adapter we need to be sure and update columns.
            binding?.recyclerView?.setSpanCount(spanCount + 1)
            binding?.filterRecyclerView?.adapter = null
            binding?.filterRecyclerView?.visibility = View.GONE
        } else {
            //Before use the filter adapter we need to be sure and update columns.
            binding?.recyclerView?.setSpanCount(spanCount)
            // Reuses the attached adapter and notifies the whole range so selection changes are
            // redrawn.
            binding?.filterRecyclerView?.adapter?.also {
                mediaFilterAdapter?.submitList(filterList)
                mediaFilterAdapter?.notifyItemRangeChanged(0, filterList.size)
            } ?: kotlin.run {
                mediaFilterAdapter = MediaFilterAdapter(object : OnFilterClickListener {
                    override fun onFilterClick(filterObject: FilterObject) {

                        // Applies the tapped filter in the model first, then logs it with the
                        // selected category's name.
                        mediaViewHolder?.applyFilters(filterObject)

                        mediaViewHolder?.categories()?.firstOrNull { it.isSelected }?.also {
                            Countly.sharedInstance()?.events()
                                ?.recordEvent(
                                    "VOD Filter Pressed",
                                    mapOf(
                                        "location" to "VOD",
                                        "category" to it.name,
                                        "value" to filterObject.name
                                    )
                                )
                        }

                    }
                })
                binding?.filterRecyclerView?.adapter = mediaFilterAdapter?.apply {
                    submitList(filterList)
                }
            }
            binding?.filterRecyclerView?.visibility = View.VISIBLE
        }
    }

    /**
     * Prepares the main list: removes old decorations, then sets either a 7-column grid with
     * spacing and an optional full-width header, or a single column.
     */
    @SuppressLint("RestrictedApi")
    private fun setupGridRecyclerView(hasHeader: Boolean = false, gridLayout: Boolean = false) {
        // Saved in the field so recycleViewFocusOut routes keys for the current layout.
        this.hasHeader = hasHeader
        val spacingPixels = resources.getDimensionPixelOffset(ResR.dimen.dimen8dp)

        // Removing index 0 itemDecorationCount times clears every decoration, so each call starts
        // from none instead of adding more spacing.
        binding?.recyclerView?.run {
            // Remove previous spacing
            repeat(times = binding?.recyclerView?.itemDecorationCount ?: 0) {
                binding?.recyclerView?.removeItemDecorationAt(0)
            }
            itemAnimator = null
            setItemPrefetchEnabled(true)
        }

        if (gridLayout) {
            binding?.recyclerView?.apply {
                // Enable grid layout
                setSpanCount(spanCount)

                // Add horizontal and vertical spacing
                addItemDecoration(DpadGridSpacingDecoration.create(spacingPixels).apply {
                    // Grid spacing skips the header at position 0.
                    if (hasHeader) setSpacingLookup(object : DpadSpacingLookup {
                        override fun shouldApplySpacing(
                            viewHolder: RecyclerView.ViewHolder,
                            itemCount: Int
                        ): Boolean = viewHolder.layoutPosition != 0
                    })
                })
                // The header gets only perpendicular spacing from its own decoration.
                if (hasHeader) {
                    addItemDecoration(
                        DpadGridSpacingDecoration.create(
                            itemSpacing = 0,
                            perpendicularItemSpacing = spacingPixels
                        ).apply {
                            setSpacingLookup(object : DpadSpacingLookup {
                                override fun shouldApplySpacing(
                                    viewHolder: RecyclerView.ViewHolder,
                                    itemCount: Int
                                ): Boolean = viewHolder.layoutPosition == 0
                            })
                        })
                }

                // Keep the selected position
                if (selectedPosition != -1) {
                    // Restores the last selection when the grid is rebuilt for the same list;
                    // after a tab or filter change it is -1 and nothing is restored.
                    setSelectedPosition(selectedPosition)
                }

                // The header takes the whole row
                setSpanSizeLookup(object : DpadSpanSizeLookup() {
                    // The header spans all 7 base columns; every other item takes one column.
                    override fun getSpanSize(position: Int): Int =
                        if (hasHeader && position == 0) this@HomeMediaFragment.spanCount else 1
                })
            }
        } else {
            binding?.recyclerView?.setSpanCount(1)
        }
    }

    /**
     * Clears the key listeners before dropping the binding, so they stop acting on the destroyed
     * view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding?.categoryRecyclerView?.setOnKeyInterceptListener(null)
        binding?.filterRecyclerView?.setOnKeyInterceptListener(null)
        binding?.recyclerView?.setOnKeyInterceptListener(null)

        binding = null
    }

    override fun loadMore() {}

    /**
     * Logs the detail press, then opens the detail screen with both the id as text and the full
     * item as a Parcelable.
     */
    override fun onMovieClick(media: MediaDataModel) {

        Countly.sharedInstance()?.events()?.recordEvent(
            "VOD Detail Pressed",
            mapOf(
                "name" to (media.title ?: ""),
                "location" to "VOD"
            )
        )


        findNavController().navigate(
            R.id.nav_movie_detail, Bundle().apply {
                putString("media_id", media.id.toString())
                putParcelable("media", media)
            })
    }

    /**
     * Opens the movie list for the genre with the selected category's tags; a category that is
     * both types gets only the movie flag because typeMovie is tested first.
     */
    override fun onGenreClick(genre: MediaGenre) {
        super.onGenreClick(genre)
        val category =
            mediaViewHolder?.categories?.value?.firstOrNull { it.isSelected }
        findNavController().navigate(R.id.nav_movie_list, Bundle().apply {
            putString("genre_id", genre.id.toString())
            putString("title", genre.name)
            when {
                category == null -> {}
                category.typeMovie -> putBoolean("type_movies", true)
                category.typeTvShow -> putBoolean("type_tv_shows", true)
            }
            putString("tags", category?.tags ?: "")
        })
    }

    /**
     * Starts playback by video id.
     */
    override fun onMoviePlay(video: MediaVideo) {
        super.onMoviePlay(video)

        Countly.sharedInstance()?.events()?.recordEvent(
            "VOD Play",
            mapOf(
                "name" to (video.title ?: ""),
                "location" to "VOD"
            )
        )

        findNavController().navigate(
            R.id.nav_movie_player, Bundle().apply {
                putString("video_id", video.id.toString())
            })
    }

    /**
     * Starts playback by media id; the player gets media_id here and video_id from onMoviePlay.
     */
    override fun onMediaPlay(media: MediaDataModel) {
        super.onMediaPlay(media)

        Countly.sharedInstance()?.events()?.recordEvent(
            "VOD Play",
            mapOf(
                "name" to (media.title ?: ""),
                "location" to "VOD"
            )
        )

        findNavController().navigate(
            R.id.nav_movie_player, Bundle().apply {
                putString("media_id", media.id.toString())
            })
    }

    /**
     * Records the selection for restoring later, hides the backdrop past the second position and
     * asks for the next page when near the end of the loaded items.
     */
    override fun onViewHolderSelected(
        parent: RecyclerView, child: RecyclerView.ViewHolder?, position: Int, subPosition: Int
    ) {
        super.onViewHolderSelected(parent, child, position, subPosition)
        selectedPosition = position
        // The backdrop stays visible only for positions 0 and 1.
        binding?.imageBackdrop?.toggleBackdropImageView(hide = position > 1)
        // -1 when no data is loaded, which keeps the paging check false.
        val total = mediaViewHolder?.data?.value?.data?.size ?: -1
        val page = mediaViewHolder?.page?.value ?: 1
        Timber.v("Total $total and Page: $page Index: $position")
        // Loads more once fewer than 14 items remain: with 70 items, position 57 gives 71 > 70 and
        // loads, position 56 gives 70, which is not less, so it does not.
        if (total > 0 && total < position + 14) {
            mediaViewHolder?.paginationLoadMore(position)
        }
    }

    /**
     * Each filter button opens a dialog only when filterData holds a non-empty list for it, and
     * the choice is saved in StoreKey and in the model.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.btnFilterLanguage -> {
                // Dialog index 0 is the added "all" option, so list item n appears at dialog
                // position n + 1 and is read back as position - 1.
                mediaViewHolder?.filterData?.value?.languages?.takeIf { it.isNotEmpty() }
                    ?.also { languageList ->
                        showDialog(title = getString(ResR.string.filter_language),
                            message = getString(ResR.string.filter_description),
                            items = languageList.map { OptionListItem(id = it.code, name = it.name) }
                                .toMutableList().apply {
                                    //We need to add at head position the remove language option.
                                    add(0, OptionListItem(id = "", name = getString(ResR.string.filter_all)))
                                }) { position ->
                            when (position) {
                                // "All" stores an empty value and sends it to the model as the
                                // filter.
                                0 -> {
                                    StoreKey.MEDIA_FILTER_LANGUAGE.putString("")
                                    mediaViewHolder?.setFilters(mapOf("language" to ""))
                                }
                                else -> languageList[position - 1].code.also { code ->
                                    StoreKey.MEDIA_FILTER_LANGUAGE.putString(code)
                                    mediaViewHolder?.setFilters(mapOf("language" to code))

                                    Countly.sharedInstance()?.events()
                                        ?.recordEvent("VOD Language Filter", mapOf("location" to "VOD", "value" to code))
                                }
                            }
                        }
                    }
            }
            // Same scheme for ratings: the dialog id and the stored value are the rating's value.
            R.id.btnFilterRating -> {
                mediaViewHolder?.filterData?.value?.ratings?.takeIf { it.isNotEmpty() }
                    ?.also { ratingList ->
                        showDialog(title = getString(ResR.string.filter_rating),
                            message = getString(ResR.string.filter_description),
                            items = ratingList.map { OptionListItem(id = it.value, name = it.name) }
                                .toMutableList().apply {
                                    //We need to add at head position the remove rating option.
                                    add(0, OptionListItem(id = "", name = getString(ResR.string.filter_all)))
                                }) { position ->
                            when (position) {
                                0 -> {
                                    StoreKey.MEDIA_FILTER_RATING.putString("")
                                    mediaViewHolder?.setFilters(mapOf("rating" to ""))
                                }
                                else -> ratingList[position - 1].value.also { value ->
                                    StoreKey.MEDIA_FILTER_RATING.putString(value)
                                    mediaViewHolder?.setFilters(mapOf("rating" to value))

                                    Countly.sharedInstance()?.events()
                                        ?.recordEvent("VOD Rating Filter", mapOf("location" to "VOD", "value" to value))
                                }
                            }
                        }
                    }
            }
            // Same scheme for years: each year is both id and label.
            R.id.btnFilterYear -> {
                mediaViewHolder?.filterData?.value?.years?.takeIf { it.isNotEmpty() }
                    ?.also { yearList ->
                        showDialog(title = getString(ResR.string.filter_year),
                            message = getString(ResR.string.filter_description),
                            items = yearList.map { OptionListItem(id = it, name = it) }
                                .toMutableList().apply {
                                    //We need to add at head position the remove year option.
                                    add(0, OptionListItem(id = "", name = getString(ResR.string.filter_all)))
                                }) { position ->
                            when (position) {
                                0 -> {
                                    StoreKey.MEDIA_FILTER_YEAR.putString("")
                                    mediaViewHolder?.setFilters(mapOf("year" to ""))
                                }
                                else -> yearList[position - 1].also { value ->
                                    StoreKey.MEDIA_FILTER_YEAR.putString(value)
                                    mediaViewHolder?.setFilters(mapOf("year" to value))

                                    Countly.sharedInstance()?.events()
                                        ?.recordEvent("VOD Year Filter", mapOf("location" to "VOD", "value" to value))
                                }
                            }
                        }
                    }
            }
            // Countries are shown by name with their code as dialog id, but the value saved and
            // sent to the model is the country id as text, matching the id lookup in the filter
            // observer.
            R.id.btnFilterCountry -> {
                mediaViewHolder?.filterData?.value?.countries?.takeIf { it.isNotEmpty() }
                    ?.also { countryList ->
                        showDialog(title = getString(ResR.string.filter_country),
                            message = getString(ResR.string.filter_description),
                            items = countryList.map { OptionListItem(id = it.code.orEmpty(), name = it.name.orEmpty()) }
                                .toMutableList().apply {
                                    //We need to add at head position the remove country option.
                                    add(0, OptionListItem(id = "", name = getString(ResR.string.filter_all)))
                                }) { position ->
                            when (position) {
                                0 -> {
                                    StoreKey.MEDIA_FILTER_COUNTRY.putString("")
                                    mediaViewHolder?.setFilters(mapOf("country" to ""))
                                }
                                else -> countryList[position - 1].id.toString().also { value ->
                                    StoreKey.MEDIA_FILTER_COUNTRY.putString(value)
                                    mediaViewHolder?.setFilters(mapOf("country" to value))

                                    Countly.sharedInstance()?.events()
                                        ?.recordEvent("VOD Country Filter", mapOf("location" to "VOD", "value" to value))
                                }
                            }
                        }
                    }
            }
        }
    }

    /**
     * Reads a whole raw resource into a String as UTF-8 for Gson.
     */
    private fun InputStream.toStringJson(): String {
        val writer = StringWriter()
        // Reads in 1024-character chunks.
        val buffer = CharArray(1024)
        // use closes the stream when reading ends, even if it throws.
        use {
            val reader = BufferedReader(InputStreamReader(this, "UTF-8"))
            while (true) {
                val read = reader.read(buffer)
                // read returns -1 at end of stream; otherwise only the first read characters of
                // the buffer are valid.
                if (read == -1) break
                writer.write(buffer, 0, read)
            }
        }
        return writer.toString()
    }
}
