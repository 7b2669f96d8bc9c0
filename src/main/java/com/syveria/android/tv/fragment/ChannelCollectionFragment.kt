/*
 * Shows channels in a five-column D-pad grid. It shows either the channels of the category passed
 * as category_id or, for the home_channel_general_all tag, every channel from
 * SharedManager.safeChannels. Pressing a channel calls openChannelPlay with a category_id in the
 * bundle. The view binding is kept across view recreation, while grid decorations are rebuilt each
 * time the view is created, and the navigation bar is hidden while this fragment is resumed.
 */
package com.syveria.android.tv.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadSpanSizeLookup
import com.rubensousa.dpadrecyclerview.spacing.DpadGridSpacingDecoration
import com.rubensousa.dpadrecyclerview.spacing.DpadSpacingLookup
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.tv.adapter.holder.shared.ChannelListAdapter
import com.syveria.android.tv.adapter.listeners.ChannelListListener
import com.syveria.android.tv.databinding.ChannelCollectionFragmentBinding
import com.syveria.resources.R

class ChannelCollectionFragment : BaseFragment() {
    /**
     * Kept after the view is destroyed; onCreateView returns the same root again instead of
     * inflating a new one.
     */
    var binding: ChannelCollectionFragmentBinding? = null
    /**
     * Applied to the list only when it holds a real position.
     */
    private var selectedPosition: Int = RecyclerView.NO_POSITION

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (this.binding == null) {
            this.binding = ChannelCollectionFragmentBinding.inflate(inflater, container, false)
        }
        return this.binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Item animations are turned off, so replacing the channel list draws the new items
        // directly.
        this.binding?.recyclerView?.itemAnimator = null
        this.binding?.recyclerView?.setItemPrefetchEnabled(true)
        this.setGridRecycler()

        // tag is null only when the fragment has no arguments; Bundle.getLong reads a missing key
        // as 0.
        val tag = arguments?.getLong("category_id")
        if (tag != null) {
            // The title is the localized name of the category whose id matches, or null when none
            // matches.
            this.binding?.title?.text = SharedManager.channelCategories.find { category ->
                category.id == tag
            }?.getLocalizedName()

            val adapter = ChannelListAdapter(object : ChannelListListener {
                override fun onChannelPressed(channel: EpgChannel) {
                    val bundle = Bundle()
                    bundle.putLong("category_id", tag)

                    openChannelPlay(channel, bundle)
                }
            }, isFlex = true)

            // Keeps channels whose categories contain the id; for example, with id 7 a channel in
            // categories [3, 7] stays and one in [3] is dropped.
            val channels = SharedManager.safeChannels().filter { channel ->
                channel.categories.contains(tag)
            }
            adapter.replaceList(channels)
            this.binding?.recyclerView?.adapter = adapter
        }

        // Runs after the category branch, so when both arguments are present this title and
        // adapter replace the earlier ones.
        when (arguments?.getString("tag")) {
            "home_channel_general_all" -> {
                this.binding?.title?.text = arguments?.getString("title")
                val adapter = ChannelListAdapter(object : ChannelListListener {
                    override fun onChannelPressed(channel: EpgChannel) {
                        val bundle = Bundle()
                        // This list spans all categories, so each channel passes its own
                        // firstCategory.
                        bundle.putLong("category_id", channel.firstCategory())
                        
                        openChannelPlay(channel, bundle)
                    }
                }, isFlex = true)

                adapter.replaceList(SharedManager.safeChannels())
                this.binding?.recyclerView?.adapter = adapter
            }
        }
    }

    private fun setGridRecycler(hasHeader: Boolean = false) {
        val spacing = resources.getDimensionPixelOffset(R.dimen.dimen8dp)
        // Removes every existing decoration first, so calling this again does not stack spacing on
        // the grid.
        while ((binding?.recyclerView?.itemDecorationCount ?: 0) > 0) {
            this.binding?.recyclerView?.removeItemDecorationAt(
                0
            )
        }

        binding?.recyclerView?.let { list ->
            list.spanCount = 5

            val decoration = DpadGridSpacingDecoration.create(
                spacing,
            )
            if (hasHeader) {
                // The header item gets no grid spacing
                decoration.setSpacingLookup(object : DpadSpacingLookup {
                    override fun shouldApplySpacing(viewHolder: RecyclerView.ViewHolder, itemCount: Int): Boolean {
                        return viewHolder.layoutPosition != 0
                    }
                })
            }
            list.addItemDecoration(decoration)

            // A second decoration with zero item spacing and edge spacing only, so the header row
            // is padded at its edges.
            if (hasHeader) {
                val decoration = DpadGridSpacingDecoration.create(
                    0,
                    edgeSpacing = spacing,
                )
                // Only the header item gets edge spacing
                decoration.setSpacingLookup(object : DpadSpacingLookup {
                    override fun shouldApplySpacing(viewHolder: RecyclerView.ViewHolder, itemCount: Int): Boolean {
                        return viewHolder.layoutPosition == 0
                    }
                })
                list.addItemDecoration(decoration)
            }

            if (selectedPosition != RecyclerView.NO_POSITION) {
                list.selectedPosition = selectedPosition
            }
            // With a header, position 0 takes the full span count and every other item takes one
            // cell; for example, 12 items lay out in rows of 1, 5, 5 and 1.
            list.setSpanSizeLookup(object : DpadSpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    if (position == 0 && hasHeader) {
                        return binding?.recyclerView?.spanCount ?: 1
                    }
                    return 1
                }
            })
        }
    }

    /**
     * Makes BaseFragment.onResume hide the navigation bar for this screen.
     */
    override fun hasNavigationBar(): Boolean {
        return false
    }
}
