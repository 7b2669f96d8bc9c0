/*
 * Holds one titled row that contains a nested horizontal DpadRecyclerView of FilterObject entries
 * backed by SeasonNestedAdapter. Spacing, reverse layout and limited scrolling are configured
 * once, in the constructor, from the HorizontalListConfig. Dpad selection of the row starts or
 * reverses a ListAnimator over the list and title. bind swaps in new data, and recycle cancels the
 * animation and forgets the item.
 */
package com.syveria.android.tv.media.adapter

import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.rubensousa.dpadrecyclerview.SubPositionAlignment
import com.rubensousa.dpadrecyclerview.spacing.DpadLinearSpacingDecoration
import com.syveria.android.tv.databinding.MovieCastAdapterListBinding
import com.syveria.android.tv.widget.HorizontalListConfig
import com.syveria.android.tv.widget.common.LimitedScrollBehavior
import com.syveria.android.tv.widget.common.ListAnimator
import com.syveria.android.tv.widget.common.ListModel
import com.syveria.android.sdk.model.FilterObject

class SeasonListHolder(
    private val binding: MovieCastAdapterListBinding,
    config: HorizontalListConfig,
) : RecyclerView.ViewHolder(binding.root),
    DpadViewHolder {
    val recyclerView: DpadRecyclerView = binding.recyclerView
    val adapter = SeasonNestedAdapter(config)
    /**
     * Animates both the nested list and the title text on selection changes.
     */
    private val animator = ListAnimator(recyclerView, binding.textView)

    var item: ListModel? = null
    /**
     * Aligns the row by the nested recycler view's id rather than by the whole holder.
     */
    private val alignments =
        listOf(
            SubPositionAlignment(alignmentViewId = recyclerView.id),
        )

    init {
        // Added once in init; adding it in bind would stack a new spacing on every rebind.
        recyclerView.addItemDecoration(
            DpadLinearSpacingDecoration.create(
                itemView.resources.getDimensionPixelOffset(com.syveria.resources.R.dimen.horizontal_item_spacing),
            ),
        )
        applyConfig(config)
    }

    override fun onViewHolderSelected() {
        super.onViewHolderSelected()
        animator.startSelectionAnimation()
    }

    override fun onViewHolderDeselected() {
        super.onViewHolderDeselected()
        animator.startDeselectionAnimation()
    }

    override fun getSubPositionAlignments(): List<SubPositionAlignment> = alignments

    @Suppress("UNCHECKED_CAST")
    fun bind(item: ListModel) {
        this.item = item
        binding.textView.text = item.title
        (item.data as? List<FilterObject>)?.let {
            adapter.replaceList(it)
        }
    }

    fun recycle() {
        animator.cancel()
        this.item = null
    }

    private fun applyConfig(config: HorizontalListConfig) {
        // Only ever turns reverse layout on, since the config is fixed for the holder's lifetime.
        if (config.reverseLayout) {
            recyclerView.reverseLayout = true
        }
        if (config.isScrollSpeedLimited) {
            setupSlowScrollingBehavior()
        }
    }

    private fun setupSlowScrollingBehavior() {
        // The width is read through a lambda each time it is needed, so it tracks the current
        // size, e.g. a width of 1920 px yields 960.
        LimitedScrollBehavior().setup(recyclerView, { recyclerView.width / 2 })
    }
}
