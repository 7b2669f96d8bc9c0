/*
 * Shows a filtered, paged grid of media items on a TV screen. onCreate turns the fragment
 * arguments into a request map and builds a fragment-scoped MediaViewModel from it. onViewCreated
 * sets the title, configures a 7-column grid and observes the view model's data. Each update goes
 * to the grid adapter, unless a first load comes back empty, in which case an empty-state adapter
 * is shown. Selection callbacks, registered only while resumed, load further pages as focus nears
 * the end, and clicks open the detail screen.
 */
package com.syveria.android.tv.media

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadSpanSizeLookup
import com.rubensousa.dpadrecyclerview.OnViewHolderSelectedListener
import com.rubensousa.dpadrecyclerview.spacing.DpadGridSpacingDecoration
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.datamodel.MediaViewModel
import com.syveria.android.sdk.datamodel.MediaViewModelParams
import com.syveria.android.sdk.model.MediaDataModel
import com.syveria.android.sdk.model.MediaVideo
import com.syveria.android.sdk.widget.EmptyStateData
import com.syveria.android.tv.HomeActivity
import com.syveria.android.tv.adapter.headers.EmptyHeaderAdapter
import com.syveria.android.tv.databinding.MovieListFragmentBinding
import com.syveria.android.tv.listeners.MediaDataItemListener
import com.syveria.android.tv.media.adapter.MediaGridAdapter
import com.syveria.resources.R
import timber.log.Timber

class MovieListFragment : Fragment(), MediaDataItemListener, OnViewHolderSelectedListener {

    private var _binding: MovieListFragmentBinding? = null
    /**
     * Created in onCreate, so it is null only before that point.
     */
    private var viewModel: MediaViewModel? = null
    private val spanCount = 7
    /**
     * Last position reported by onViewHolderSelected, or -1 before any selection.
     */
    private var selectedPosition = -1
    /**
     * Request map handed to the view model: the init block sets page and limit, and onCreate adds
     * keys taken from the arguments.
     */
    private var filters: MutableMap<String, String> = mutableMapOf()

    /**
     * Held by the fragment rather than the view, so loaded items stay in it while the view is
     * destroyed and recreated.
     */
    private val adapter = MediaGridAdapter(this)

    /**
     * Runs at construction, before onCreate, so the first request asks for page 1 with 35 items,
     * which is five full rows of 7.
     */
    init {
        filters["page"] = "1"
        filters["limit"] = "35"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding lives until onDestroyView; elsewhere it is reached through safe calls
        // because it can be null.
        _binding = MovieListFragmentBinding.inflate(inflater, container, false)
        return _binding!!.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.getString("genre_id")?.let {
            filters["genre_id"] = it
        }
        arguments?.getString("category_id")?.let {
            filters["category_id"] = it
        }
        // If both flags are set, the TV shows type wins.
        if (arguments?.getBoolean("type_tv_shows") == true) {
            filters["type"] = "tv-shows"
        } else if (arguments?.getBoolean("type_movies") == true) {
            filters["type"] = "movies"
        }
        // The empty default means an absent tags argument is treated like an empty one, and
        // neither adds a key.
        if (arguments?.getString("tags", "")?.isNotEmpty() == true) {
            filters["tags"] = arguments?.getString("tags") ?: ""
        }
        // The factory is used only when the fragment has no view model yet, so the filters built
        // at that time stay in use across view recreation.
        viewModel = ViewModelProvider(
            this, MediaViewModel.Factory(
                MediaViewModelParams(resources, request = filters)
            )
        )[MediaViewModel::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUi()
        setupGridRecyclerView()
        setObservables()
    }

    override fun onResume() {
        super.onResume()
        (activity as? HomeActivity)?.hideNavigationBar()
        // Added here and removed in onPause, so paging is triggered only while the screen is
        // visible and the listener is never registered twice.
        _binding?.recyclerView?.addOnViewHolderSelectedListener(this)
        Countly.sharedInstance()?.views()?.startAutoStoppedView("VOD List")
    }

    override fun onPause() {
        super.onPause()
        _binding?.recyclerView?.removeOnViewHolderSelectedListener(this)
    }

    private fun setupUi() {
        _binding?.title?.text = arguments?.getString("title")
    }

    private fun setObservables() {
        viewModel?.data?.observe(viewLifecycleOwner) {
            // The empty state applies only to a first-page result; an empty load-more result falls
            // through to submitList.
            if (!it.isLoadMoreResults && it.data?.isEmpty() == true) {
                _binding?.recyclerView?.run {
                    adapter =
                        EmptyHeaderAdapter(
                            this@MovieListFragment.resources.getDimension(R.dimen.dimen10dp).toInt(), EmptyStateData(
                                title = getString(R.string.home_movie_empty),
                                message = getString(R.string.home_movie_empty_summary),
                            )
                        )
                }
                return@observe
            }
            adapter.submitList(it.data)
            // The adapter is attached and focused only once, so the D-pad lands on the grid; later
            // pages just update the submitted list.
            if (_binding?.recyclerView?.adapter == null) {
                _binding?.recyclerView?.adapter = adapter
                _binding?.recyclerView?.requestFocus()
            }
        }
    }

    /**
     * With a header, the main spacing skips position 0 and a second decoration with its own
     * spacing values applies only to position 0.
     */
    private fun setupGridRecyclerView(hasHeader: Boolean = false) {
        val spacing = resources.getDimensionPixelOffset(R.dimen.dimen10dp)
        _binding?.recyclerView?.run {
            setSpanCount(spanCount)
            val mainDecoration = DpadGridSpacingDecoration.create(spacing)
            if (hasHeader)
                mainDecoration.setSpacingLookup { viewHolder: RecyclerView.ViewHolder, _ ->
                    viewHolder.absoluteAdapterPosition > 0
                }
            addItemDecoration(mainDecoration)
            if (hasHeader) {
                val headerDecoration =
                    DpadGridSpacingDecoration.create(0, 0, spacing)
                headerDecoration.setSpacingLookup { viewHolder: RecyclerView.ViewHolder, _ ->
                    viewHolder.absoluteAdapterPosition == 0
                }
                addItemDecoration(
                    headerDecoration
                )
                // The header spans the whole row
                setSpanSizeLookup(object : DpadSpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // With 7 spans, item 0 fills all 7 columns and every other item takes 1.
                        return if (position == 0) this@run.getSpanCount() else 1
                    }
                })
            }
        }
    }

    override fun onMovieClick(media: MediaDataModel) {
        // Passes the id as a string along with the whole model.
        findNavController().navigate(
            com.syveria.android.tv.R.id.nav_movie_detail,
            bundleOf(
                "media_id" to media.id.toString(),
                "media" to media
            )
        )
    }

    override fun onMoviePlay(video: MediaVideo) {
    }

    override fun onViewHolderSelected(
        parent: RecyclerView,
        child: RecyclerView.ViewHolder?, position: Int, subPosition: Int
    ) {
        super.onViewHolderSelected(parent, child, position, subPosition)
        selectedPosition = position
        // Counts the loaded items; -1 when there is no data, which blocks paging below.
        val totalResults = viewModel?.data?.value?.data?.size ?: -1
        val currentPage = viewModel?.page?.value ?: 1
        Timber.v("Total $totalResults and Page: $currentPage Index: $position")
        // Load the next page when the selection gets close to the end of the list
        if (totalResults > 0 && totalResults < (position + 14))
            viewModel?.paginationLoadMore(position)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching first unhooks the fragment-held adapter from the dying view, and nulling the
        // binding stops later calls from touching it.
        _binding?.recyclerView?.adapter = null
        _binding = null
    }
}
