/*
 * Shows one cast member's details as a full-width header above a grid of their media, on a
 * D-pad-driven TV list. onCreate builds a fragment-scoped MediaViewModel for the castId argument.
 * Once the view exists, setupRecyclerView configures the grid and setObservables wires up a
 * ConcatAdapter that holds the header and then the grid. Each cast model the view model emits
 * fills the header and starts a first-page media fetch for that cast id, and the result of that
 * fetch fills the grid. Clicks on grid items open the movie detail screen, and clicks on header
 * streams open the player.
 */
package com.syveria.android.tv.media

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.DpadSpanSizeLookup
import com.rubensousa.dpadrecyclerview.spacing.DpadGridSpacingDecoration
import com.rubensousa.dpadrecyclerview.spacing.DpadSpacingLookup
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.datamodel.MediaViewModel
import com.syveria.android.sdk.datamodel.MediaViewModelParams
import com.syveria.android.sdk.model.MediaDataModel
import com.syveria.android.tv.R
import com.syveria.android.tv.databinding.CastDetailFragmentBinding
import com.syveria.android.tv.fragment.BaseFragment
import com.syveria.android.tv.listeners.MediaDataItemListener
import com.syveria.android.tv.media.adapter.MediaGridAdapter
import com.syveria.android.tv.media.adapter.header.CastHeaderAdapter

class CastDetailFragment : BaseFragment(), MediaDataItemListener {
    /**
     * Non-null only between onCreateView and onDestroyView; every use goes through a safe call, so
     * a late callback does nothing.
     */
    private var _binding: CastDetailFragmentBinding? = null
    private var mediaViewModel: MediaViewModel? = null
    /**
     * When true, adapter position 0 is treated as a header: it spans the full row and gets no grid
     * spacing.
     */
    private val hasHeader = true
    private val spanCount = 8

    override fun onMovieClick(media: MediaDataModel) {
        findNavController().navigate(R.id.nav_movie_detail, Bundle().apply {
            putString("media_id",media.id.toString())
            putParcelable("media",media)
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // May be null when no argument was passed; it is forwarded to the view model unchanged.
        val castId = arguments?.getString("castId")
        val configParams = MediaViewModelParams(
            resources = resources,
            type = "cast-detail",
            castId = castId
        )
        val factory = MediaViewModel.Factory(configParams)
        // Scoped to this fragment, so the view model and its loaded data outlive view recreation,
        // such as returning from a detail screen.
        mediaViewModel = ViewModelProvider(this, factory)[MediaViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        _binding = CastDetailFragmentBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView(_binding?.recyclerView)
        setObservables()
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume, so returning to this screen records the view again.
        Countly.sharedInstance()?.views()?.startAutoStoppedView("VOD Cast Detail")
    }

    private fun setObservables() {
        // Isolated view types map each child adapter's types to distinct ones, so header and grid
        // view types cannot collide.
        val mAdapter = ConcatAdapter(
            ConcatAdapter.Config.Builder().setIsolateViewTypes(true).build()
        )
        val headerAdapter = CastHeaderAdapter(streamCallback = { stream->
            findNavController().navigate(
                R.id.nav_player_fragment,
                Bundle().apply {
                    // Plays the chosen header stream directly, passing its URL and title to the
                    // player.
                    putString("media_url", stream.streamUrl)
                    putString("title", stream.title)
                }
            )
        })
        // Added first, so the header's single item sits at position 0, which the spacing and span
        // lookups rely on.
        mAdapter.addAdapter(headerAdapter)

        // Each emission replaces the header, moves focus to the list and starts a new page-1 fetch
        // of up to 100 titles for that cast id; those results arrive through the data observer
        // below.
        mediaViewModel?.castModel?.observe(viewLifecycleOwner){ castModel->

            headerAdapter.submitList(listOf(castModel))
            _binding?.recyclerView?.requestFocus()
            mediaViewModel?.fetchMedia(
                request = mapOf(
                    "cast-id" to castModel.id.toString(),
                    "page" to "1", "limit" to "100"
                )
            )
        }
        val adapter = MediaGridAdapter(mediaDataItemListener = this)

        mediaViewModel?.data?.observe(viewLifecycleOwner) { result->

            if(!result.isLoadMoreResults){
                mAdapter.addAdapter(adapter)
                adapter.submitList(result.data)
                mAdapter.addAdapter(adapter)
            }
        }
        // Set after both observers are registered; LiveData delivers the latest value once the
        // view lifecycle is started.
        _binding?.recyclerView?.adapter = mAdapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references, because the fragment itself may stay alive on the back stack
        // after its view is gone.
        _binding = null
    }

    private fun setupRecyclerView(recyclerView: DpadRecyclerView?) {
        // One pixel spacing value is shared by both decorations.
        val spacing = resources.getDimensionPixelOffset(com.syveria.resources.R.dimen.dimen10dp)
        recyclerView?.let {
            it.setSpanCount(spanCount)
            val mainDecoration = DpadGridSpacingDecoration.create(spacing)
            if (hasHeader) {
                mainDecoration.setSpacingLookup(object : DpadSpacingLookup {
                    override fun shouldApplySpacing(
                        viewHolder: RecyclerView.ViewHolder,
                        itemCount: Int
                    ): Boolean {
                        // Position 0 is the header when hasHeader is set, so it gets no grid
                        // spacing.
                        return viewHolder.layoutPosition != 0
                    }
                })
            }
            it.addItemDecoration(mainDecoration)

            if (hasHeader) {
                // Adds extra spacing, built from the same value, to every item except the header.
                val nonHeaderDecoration = DpadGridSpacingDecoration.create(0, 0, spacing)
                nonHeaderDecoration.setSpacingLookup(object : DpadSpacingLookup {
                    override fun shouldApplySpacing(
                        viewHolder: RecyclerView.ViewHolder,
                        itemCount: Int
                    ): Boolean {
                        return viewHolder.layoutPosition != 0
                    }
                })
                it.addItemDecoration(nonHeaderDecoration)
                // The header at position 0 spans the whole row
                it.setSpanSizeLookup(object : DpadSpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // Example: with 8 spans, position 0 takes all 8, positions 1 to 8 fill the
                        // first grid row, and position 9 starts the next row.
                        return if (position == 0) it.getSpanCount() else 1
                    }
                })
            }
        }
    }

    override fun hasNavigationBar(): Boolean {
        // Reports to the BaseFragment hook that this screen shows no navigation bar.
        return false
    }

}
