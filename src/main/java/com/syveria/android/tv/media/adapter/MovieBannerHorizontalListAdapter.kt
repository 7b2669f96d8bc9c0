package com.syveria.android.tv.media.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.rubensousa.dpadrecyclerview.SubPositionAlignment
import com.rubensousa.dpadrecyclerview.spacing.DpadLinearSpacingDecoration
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.MediaDataModel
import com.syveria.android.tv.R
import com.syveria.android.tv.listeners.MediaDataItemListener
import com.syveria.android.tv.widget.DpadStateHolder
import com.syveria.android.tv.widget.HorizontalListConfig
import com.syveria.android.tv.widget.common.LimitedScrollBehavior
import com.syveria.android.tv.widget.common.ListAnimator
import com.syveria.android.tv.widget.common.ListModel

/**
 * Vertical list of movie banner rows, one per collection. Each row is a title over a nested
 * MovieBannerNestedAdapter; a row with show-more enabled ends with a load-more cell, whose click
 * hands the row's position to loadMoreCallback.
 */
class MovieBannerHorizontalListAdapter(
    private val stateHolder: DpadStateHolder,
    private val config: HorizontalListConfig,
) : ListAdapter<ListModel, MovieBannerHorizontalListAdapter.MovieBannerListHolder>(object :
    DiffUtil.ItemCallback<ListModel>() {

    override fun areItemsTheSame(oldItem: ListModel, newItem: ListModel): Boolean =
        oldItem.title == newItem.title

    override fun areContentsTheSame(oldItem: ListModel, newItem: ListModel): Boolean =
        oldItem == newItem
}) {

    /**
     * Receives the position of the row whose load-more cell was clicked.
     */
    var loadMoreCallback: SharedCallback<Int>? = null
    var mediaDataItemListener: MediaDataItemListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MovieBannerListHolder {
        val view = LayoutInflater.from(parent.context).inflate(config.parentLayoutId, parent, false)
        return MovieBannerListHolder(view)
    }

    override fun onBindViewHolder(holder: MovieBannerListHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onViewAttachedToWindow(holder: MovieBannerListHolder) {
        super.onViewAttachedToWindow(holder)
        // Attaching the row's adapter here restores the row's last selection.
        holder.item?.let { item ->
            stateHolder.restore(holder.recyclerView, "movie-banner-${item.title}", holder.adapter)
        }
    }

    override fun onViewDetachedFromWindow(holder: MovieBannerListHolder) {
        super.onViewDetachedFromWindow(holder)
        stateHolder.save(holder.recyclerView)
    }

    override fun onViewRecycled(holder: MovieBannerListHolder) {
        super.onViewRecycled(holder)
        holder.recycle()
    }

    inner class MovieBannerListHolder(view: View) : RecyclerView.ViewHolder(view), DpadViewHolder {

        val recyclerView: DpadRecyclerView = view.findViewById(R.id.recyclerView)
        private val textView: TextView = view.findViewById(R.id.textView)
        val adapter = MovieBannerNestedAdapter(config)
        var item: ListModel? = null
        private val animator = ListAnimator(recyclerView, textView)
        private val alignments = listOf(SubPositionAlignment(alignmentViewId = recyclerView.id))

        init {
            // Added once per holder; adding it in bind would stack the spacing on every rebind.
            recyclerView.addItemDecoration(
                DpadLinearSpacingDecoration.create(
                    itemView.resources.getDimensionPixelOffset(com.syveria.resources.R.dimen.horizontal_item_spacing),
                )
            )
            if (config.reverseLayout) {
                recyclerView.setReverseLayout(true)
            }
            if (config.isScrollSpeedLimited) {
                // At most half the list width per scroll step.
                LimitedScrollBehavior().setup(recyclerView, { recyclerView.width / 2 })
            }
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

        fun bind(item: ListModel) {
            this.item = item
            textView.text = item.title
            adapter.mediaDataItemListener = mediaDataItemListener
            adapter.hasMoreIndicator = item.enableShowMore
            // The nested callback reports the loader's own position; the row's position is what
            // tells the caller which collection to open.
            adapter.loadMoreCallback = SharedCallback { loadMoreCallback?.onCallback(bindingAdapterPosition) }
            @Suppress("UNCHECKED_CAST")
            (item.data as? List<MediaDataModel>)?.let { adapter.replaceList(it) }
        }

        fun recycle() {
            animator.cancel()
            item = null
        }
    }
}
