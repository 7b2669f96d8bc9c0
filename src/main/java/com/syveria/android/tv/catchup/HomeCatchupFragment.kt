/*
 * Shows catch-up recordings as a vertical list of horizontal rows, one row per channel, and opens
 * the recording player when a recording is clicked. onCreate builds a CatchupViewModel that
 * fetches from SharedManager.catchEndpoint(). onViewCreated configures the DpadRecyclerView first
 * and then observes channelsList. Each Success replaces the list adapter, either with the channel
 * rows or with a single empty-state item. Focus requests are skipped while the arguments hold
 * "NAVIGATION_HOT_RELOAD", and only fragmentFocusRedirect clears that key. The selected row index
 * lives on the fragment, so it survives the view being rebuilt.
 */
package com.syveria.android.tv.catchup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.OnViewHolderSelectedListener
import com.rubensousa.dpadrecyclerview.ParentAlignment
import com.rubensousa.dpadrecyclerview.spacing.DpadLinearSpacingDecoration
import com.rubensousa.dpadrecyclerview.spacing.DpadSpacingLookup
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.catchup.EpgProgrammeRecording
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.network.retrofit.APIResponse
import com.syveria.android.sdk.viewmodel.CatchupViewModel
import com.syveria.android.sdk.viewmodel.CatchupViewModelParams
import com.syveria.android.sdk.viewmodel.repository.CatchupApiRepository
import com.syveria.android.sdk.widget.EmptyStateData
import com.syveria.android.tv.R
import com.syveria.android.tv.adapter.EmptyStateAdapter
import com.syveria.android.tv.adapter.holder.shared.SharedHorizontalAdapter
import com.syveria.android.tv.databinding.HomeCatchupFragmentBinding
import com.syveria.android.tv.fragment.BaseFragment
import com.syveria.android.tv.listeners.MenuFocusOutListener
import com.syveria.android.tv.widget.DpadStateHolder
import com.syveria.android.tv.widget.HorizontalListConfig
import com.syveria.android.tv.widget.common.SharedListModel
import com.syveria.resources.R as ResR

class HomeCatchupFragment : BaseFragment() {

    private val stateHolder: DpadStateHolder = DpadStateHolder()
    private var binding: HomeCatchupFragmentBinding? = null
    private var viewModel: CatchupViewModel? = null
    /**
     * Index of the last selected row, where -1 means nothing has been selected yet;
     * setupRecyclerView reapplies it to a newly created view.
     */
    private var selectedPosition = -1

    /**
     * Without arguments or without the key this yields true, so only an explicit false hides the
     * navigation bar.
     */
    override fun hasNavigationBar() = arguments?.getBoolean("hasNavigationBar", true) != false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProvider scoped to this fragment returns the existing CatchupViewModel on
        // re-creation, so the factory and this repository are used only when no instance exists
        // yet.
        val repository = CatchupApiRepository(SharedManager.catchEndpoint())
        viewModel = ViewModelProvider(
            this,
            CatchupViewModel.Factory(CatchupViewModelParams(repository, false, true))
        )[CatchupViewModel::class.java]
    }

    /**
     * The key is removed before the request, so a redirect always takes focus, and so does every
     * later fragmentFocusEnter.
     */
    override fun fragmentFocusRedirect() {
        arguments?.remove("NAVIGATION_HOT_RELOAD")
        performFocusRequest()
    }

    /**
     * Leaves any hot-reload flag in place, so entering while the flag is set takes no focus.
     */
    override fun fragmentFocusEnter() {
        performFocusRequest()
    }

    private fun performFocusRequest() {
        // Null arguments make containsKey yield null, which is not true, so focus is requested.
        if (arguments?.containsKey("NAVIGATION_HOT_RELOAD") != true) {
            binding?.recyclerView?.requestFocus()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = HomeCatchupFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setup runs before observing so that spacing, the restored selection and the selection
        // listener are in place before any adapter is assigned.
        setupUi()
        setObservables()
    }

    private fun setupUi() {
        setupRecyclerView(binding?.recyclerView)
    }

    private fun setObservables() {
        // Bound to viewLifecycleOwner, so the observer ends with the view and is registered again
        // on the next onViewCreated.
        viewModel?.channelsList?.observe(viewLifecycleOwner) { response ->
            when (response) {
                is APIResponse.Loading -> {
                    // Loading shows the blocking loader; Failure and Exception only hide it and
                    // leave whatever adapter is already set.
                    parentActivity()?.blockLoader(true)
                }
                is APIResponse.Failure,
                is APIResponse.Exception -> {
                    parentActivity()?.blockLoader(false)
                }
                is APIResponse.Success -> {
                    // The loader is hidden here once data has arrived, or above when the request fails.
                    parentActivity()?.blockLoader(false)
                    // Each channel becomes one row titled with its channelName, or an empty string
                    // when that is null, and gets its own HomeCatchupAdapter; a null recordings
                    // list leaves that row's adapter empty.
                    val models = response.data.map {
                        // A click on a recording navigates to nav_recording_player with the
                        // programme stored as a parcelable under "recording".
                        SharedListModel(
                            "media",
                            it.channelName ?: "",
                            null, false, false, true,
                            HomeCatchupAdapter(
                                SharedCallback<EpgProgrammeRecording> { programme ->
                                    findNavController().navigate(
                                        R.id.nav_recording_player,
                                        Bundle().apply { putParcelable("recording", programme) }
                                    )
                                }
                            ).apply { it.recordings?.let { recordings -> replaceList(recordings) } }
                        )
                    }

                    // An empty channel list shows a single empty-state item, and return@observe
                    // skips both the row adapter and the focus request.
                    if (models.isEmpty()) {
                        // The empty-state callback does nothing, so selecting the message has no
                        // effect.
                        val emptyAdapter = EmptyStateAdapter(SharedCallback<EmptyStateData> { })
                        emptyAdapter.submitList(
                            mutableListOf(
                                EmptyStateData(
                                    17,
                                    icon = R.drawable.emty_state_reminders,
                                    title = "",
                                    message = getString(ResR.string.catchup_recording_empty)
                                )
                            )
                        )
                        binding?.recyclerView?.adapter = emptyAdapter
                        return@observe
                    }

                    // Every Success builds a new adapter, but each one receives the same
                    // stateHolder instance held by this fragment.
                    val horizontalAdapter = SharedHorizontalAdapter(
                        stateHolder,
                        HorizontalListConfig(
                            false, false,
                            animateFocusChanges = SharedManager.cache.animationEnable,
                            itemLayoutId = R.layout.home_catchup_holder,
                            focusOutListener = this@HomeCatchupFragment as MenuFocusOutListener
                        )
                    )
                    horizontalAdapter.submitList(models.toMutableList())
                    binding?.recyclerView?.adapter = horizontalAdapter
                    // Focus is requested only after the new adapter is set, and only when the
                    // hot-reload flag is absent.
                    performFocusRequest()
                }
            }
        }
    }

    private fun setupRecyclerView(recyclerView: DpadRecyclerView?) {
        recyclerView?.apply {
            setParentAlignment(ParentAlignment(edge = ParentAlignment.Edge.NONE))

            val spacing = resources.getDimensionPixelOffset(ResR.dimen.grid_item_spacing)
            val decoration = DpadLinearSpacingDecoration.create(spacing)
            decoration.setSpacingLookup(object : DpadSpacingLookup {
                override fun shouldApplySpacing(
                    viewHolder: RecyclerView.ViewHolder,
                    itemCount: Int
                ): Boolean {
                    // Position 0 gets no spacing, so the gap falls between rows only; with three
                    // rows, rows 1 and 2 get the offset.
                    return viewHolder.layoutPosition != 0
                }
            })
            addItemDecoration(decoration)

            // On the first view creation the value is still -1 and nothing is applied; after the
            // view is rebuilt, the last recorded row is selected again.
            this@HomeCatchupFragment.selectedPosition.takeIf { it != -1 }?.let { setSelectedPosition(it) }
            addOnViewHolderSelectedListener(object : OnViewHolderSelectedListener {
                override fun onViewHolderSelected(
                    parent: RecyclerView,
                    child: RecyclerView.ViewHolder?,
                    position: Int,
                    subPosition: Int
                ) {
                    // Updated on every selection change, so the value is current whenever the view
                    // is destroyed.
                    this@HomeCatchupFragment.selectedPosition = position
                }
            })
        }
    }

}
