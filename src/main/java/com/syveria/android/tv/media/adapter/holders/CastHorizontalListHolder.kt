/*
 * Shows one titled, horizontally scrolling row of cast members inside an outer D-pad list. The
 * holder owns a nested DpadRecyclerView and a CastNestedAdapter, both driven by the same
 * HorizontalListConfig; construction adds item spacing and applies reverse layout and scroll
 * limiting once. bind sets the title and passes the cast list and the config's click callback to
 * the adapter. Selection callbacks from the outer list start ListAnimator animations, and recycle
 * cancels them and clears the stored item.
 */
package com.syveria.android.tv.media.adapter.holders

import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.rubensousa.dpadrecyclerview.SubPositionAlignment
import com.rubensousa.dpadrecyclerview.spacing.DpadLinearSpacingDecoration
import com.syveria.android.sdk.model.MediaCastModel
import com.syveria.android.tv.databinding.MovieCastAdapterListBinding
import com.syveria.android.tv.widget.HorizontalListConfig
import com.syveria.android.tv.widget.common.LimitedScrollBehavior
import com.syveria.android.tv.widget.common.ListAnimator
import com.syveria.android.tv.widget.common.ListModel

class CastHorizontalListHolder(
    private val binding: MovieCastAdapterListBinding,
    private val config: HorizontalListConfig
) : RecyclerView.ViewHolder(binding.root), DpadViewHolder {

    val recyclerView: DpadRecyclerView = binding.recyclerView
    val adapter = CastNestedAdapter(config)
    private val animator = ListAnimator(recyclerView, binding.textView)
    var item: ListModel? = null
    private val alignments = listOf(
        // Aligns the holder using the nested recyclerView as alignment view
        SubPositionAlignment(alignmentViewId = recyclerView.id)
    )

    init {

        // The spacing between cast cards is a pixel offset taken from a dimension resource.
        recyclerView.addItemDecoration(
            DpadLinearSpacingDecoration.create(
                itemView.resources.getDimensionPixelOffset(com.syveria.resources.R.dimen.dimen10dp),
            )
        )
        // Runs once at construction, so a config change after that has no effect on this holder.
        applyConfig(config)
    }

    override fun onViewHolderSelectedAndAligned() {
        super.onViewHolderSelectedAndAligned()
    }

    override fun onViewHolderSelected() {
        super.onViewHolderSelected()
        animator.startSelectionAnimation()
    }

    override fun onViewHolderDeselected() {
        super.onViewHolderDeselected()
        animator.startDeselectionAnimation()
    }

    override fun getSubPositionAlignments(): List<SubPositionAlignment> {
        // The same list, built once at construction, is returned on every call.
        return alignments
    }

    fun bind(item: ListModel) {
        this.item = item
        binding.textView.text = item.title
        // If data is null or not a List, the adapter keeps showing whatever list it had before.
        val cast = (item.data as? List<MediaCastModel>)
        if (cast != null) {
            adapter.replaceList(cast, config.itemClickLister)
        }
    }

    fun recycle() {
        animator.cancel()
        item = null
    }

    private fun applyConfig(config: HorizontalListConfig) {
        // Reverse layout is only ever switched on here, never reset to false.
        if (config.reverseLayout) {
            recyclerView.reverseLayout = true
        }
        if (config.isScrollSpeedLimited) {
            setupSlowScrollingBehavior()
        }
    }

    // Limits the scroll distance to half of the list width
    private fun setupSlowScrollingBehavior() {
        // Width is read inside the lambda rather than now, because during init the view has not
        // been laid out yet; for example, a list 1920 px wide yields 960.
        LimitedScrollBehavior().setup(recyclerView, { recyclerView.width / 2 })
    }

}
