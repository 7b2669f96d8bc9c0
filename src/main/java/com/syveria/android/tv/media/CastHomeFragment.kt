/*
 * Shows cast groups as rows of horizontal lists in a DpadRecyclerView. When the view is created,
 * it sets up spacing and alignment, gets a MediaViewModel built with the "home-casts" params, and
 * observes castGroups. Each emission maps the groups to SharedListModel rows, each backed by a
 * CastListAdapter, and installs a new outer adapter. Picking a cast navigates to the detail screen
 * with its id. No focus is requested while the arguments contain NAVIGATION_HOT_RELOAD, and the
 * focus redirect removes that key first.
 */
package com.syveria.android.tv.media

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
import com.syveria.android.sdk.datamodel.MediaViewModel
import com.syveria.android.sdk.datamodel.MediaViewModelParams
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.MediaCastGroupModel
import com.syveria.android.sdk.model.MediaCastModel
import com.syveria.android.tv.R
import com.syveria.android.tv.adapter.holder.shared.SharedHorizontalAdapter
import com.syveria.android.tv.databinding.CastHomeFragmentBinding
import com.syveria.android.tv.fragment.BaseFragment
import com.syveria.android.tv.media.adapter.CastListAdapter
import com.syveria.android.tv.widget.DpadStateHolder
import com.syveria.android.tv.widget.HorizontalListConfig
import com.syveria.android.tv.widget.common.SharedListModel

class CastHomeFragment : BaseFragment(){

    private var binding: CastHomeFragmentBinding? = null
    /**
     * A single instance is passed to every outer adapter that setData builds, so each replacement
     * adapter gets the same holder.
     */
    private val stateHolder = DpadStateHolder()
    private var viewModel : MediaViewModel? = null
    /**
     * -1 means nothing has been selected yet. The selection listener updates it, and
     * setupRecyclerView reapplies it when the view is rebuilt, because the field lives on the
     * fragment and not on the view.
     */
    private var selectedPosition = -1

    override fun fragmentFocusRedirect() {
        // Removing the key first means a redirect always asks for focus, while fragmentFocusEnter
        // still respects the key.
        arguments?.remove("NAVIGATION_HOT_RELOAD")
        performFocusRequest()
    }

    private fun performFocusRequest(){
        // Comparing with != true also covers null arguments, so a fragment without arguments
        // always requests focus.
        if (arguments?.containsKey("NAVIGATION_HOT_RELOAD") != true){
            binding?.recyclerView?.requestFocus()
        }
    }

    override fun fragmentFocusEnter() {
        performFocusRequest()
    }


    override fun hasNavigationBar(): Boolean {
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = CastHomeFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUi()
        setObservables()
    }

    private fun setupUi(){
        val view = this@CastHomeFragment
        val binding = view.binding
        setupRecyclerView(binding?.recyclerView)
        val params = MediaViewModelParams(resources, "home-casts")
        val factory = MediaViewModel.Factory(params)
        // ViewModelProvider hands back the fragment's existing MediaViewModel if it has one, so
        // the factory and its params only matter the first time.
        viewModel = ViewModelProvider(view, factory)[MediaViewModel::class.java]
    }

    private fun setObservables(){
        // Bound to viewLifecycleOwner, so each recreated view registers a new observer and stops
        // receiving data when that view is destroyed.
        viewModel?.castGroups?.observe(viewLifecycleOwner){
            this@CastHomeFragment.setData(it)
        }
    }

    private fun setData(items: List<MediaCastGroupModel>){

        val fragment = this@CastHomeFragment
        val safeBinding = fragment.binding
        // Each group becomes one row, and a null group name becomes an empty title.
        val models = items.map {

            val castAdapter = CastListAdapter(object :SharedCallback<MediaCastModel>{
                override fun onCallback(item: MediaCastModel) {
                    findNavController().navigate(R.id.nav_cast_detail,Bundle().apply {
                        // The id is passed as its string form under the key "castId".
                        putString("castId", item.id.toString())
                    })
                }
            }).apply {
                replaceList(it.data)
            }

            SharedListModel(
                type = "media",
                title = it.name ?: "",
                childAdapter = castAdapter
            )
        }
        // A new outer adapter is built on every emission, so the whole list is replaced rather
        // than diffed against the old one.
        val posterAdapter = SharedHorizontalAdapter(stateHolder = stateHolder, config = HorizontalListConfig(
            false,
            false,
            animateFocusChanges = SharedManager.cache.animationEnable,
            itemLayoutId = R.layout.movie_item_holder,
            focusOutListener = this@CastHomeFragment,
        ))
        posterAdapter.submitList(models.toMutableList())
        safeBinding?.recyclerView?.adapter = posterAdapter

        // Focus is requested again once the adapter is in place, since earlier requests may have
        // run while the list was empty.
        performFocusRequest()
    }


    /**
     * Setup the DpadRecyclerView's spacing and alignment.
     */
    private fun setupRecyclerView(recyclerView: DpadRecyclerView?) {
        // With no recycler, every step is skipped, including restoring the selection and adding
        // the selection listener.
        recyclerView ?: return

        // Align with parent
        recyclerView.setParentAlignment(ParentAlignment(ParentAlignment.Edge.NONE))

        // Linear spacing between items
        val spacing = recyclerView.resources.getDimensionPixelOffset(com.syveria.resources.R.dimen.grid_item_spacing)

        DpadLinearSpacingDecoration.create(spacing = spacing).apply {
            spacingLookup = object : DpadSpacingLookup {
                // Returning true for every holder means spacing is applied around every item,
                // edges included.
                override fun shouldApplySpacing(viewHolder: RecyclerView.ViewHolder, itemCount: Int): Boolean {
                    return true
                }
            }
        }.also {
            recyclerView.addItemDecoration(it)
        }

        if (selectedPosition!=-1){
            recyclerView.selectedPosition = selectedPosition
        }

        recyclerView.addOnViewHolderSelectedListener(object : OnViewHolderSelectedListener{
            override fun onViewHolderSelected(
                parent: RecyclerView,
                child: RecyclerView.ViewHolder?,
                position: Int,
                subPosition: Int
            ) {
                selectedPosition = position
            }

        })
    }
}
