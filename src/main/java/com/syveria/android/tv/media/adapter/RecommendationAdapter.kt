package com.syveria.android.tv.media.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.syveria.android.tv.databinding.RecommendationParentHolderBinding
import com.syveria.android.tv.listeners.MediaDataItemListener
import com.syveria.android.tv.widget.DpadStateHolder
import com.syveria.android.tv.widget.HorizontalListConfig
import com.syveria.android.tv.widget.common.ListModel

/**
 * Vertical list of recommendation rows ("Top Ten"). Each row keeps its own nested list, whose
 * scroll position stateHolder saves while the row is off screen and restores when it comes back.
 */
class RecommendationAdapter(
    private val stateHolder: DpadStateHolder,
    private val config: HorizontalListConfig,
) : ListAdapter<ListModel, RecommendationDataHolder>(object : DiffUtil.ItemCallback<ListModel>() {

    override fun areItemsTheSame(oldItem: ListModel, newItem: ListModel): Boolean =
        oldItem.title == newItem.title

    override fun areContentsTheSame(oldItem: ListModel, newItem: ListModel): Boolean =
        oldItem == newItem
}) {

    /**
     * Read at bind time; each row wraps it so that a highlighted item also fills the row header.
     */
    var mediaDataItemListener: MediaDataItemListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendationDataHolder {
        val binding = RecommendationParentHolderBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return RecommendationDataHolder(binding, config)
    }

    override fun onBindViewHolder(holder: RecommendationDataHolder, position: Int) {
        holder.bind(getItem(position), mediaDataItemListener)
    }

    override fun onViewAttachedToWindow(holder: RecommendationDataHolder) {
        super.onViewAttachedToWindow(holder)
        // Attaching the row's adapter here restores the row's last selection.
        holder.item?.let { item ->
            stateHolder.restore(holder.binding.recyclerView, "recommendation-${item.title}", holder.adapter)
        }
    }

    override fun onViewDetachedFromWindow(holder: RecommendationDataHolder) {
        super.onViewDetachedFromWindow(holder)
        stateHolder.save(holder.binding.recyclerView)
    }

    override fun onViewRecycled(holder: RecommendationDataHolder) {
        super.onViewRecycled(holder)
        holder.recycle()
    }
}
