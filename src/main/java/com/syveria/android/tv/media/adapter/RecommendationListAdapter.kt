/*
 * Shows a horizontal row of recommended media, each item a backdrop image with its 1-based rank as
 * the title. Callers set mediaDataItemListener and then pass data through replaceList, which
 * redraws every row. Each bind installs focus and click handlers that capture that item and the
 * listener current at bind time. Recycling drops the focus handler and cancels any running
 * animation, so a reused holder cannot report its old item.
 */
package com.syveria.android.tv.media.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.model.MediaDataModel
import com.syveria.android.sdk.network.videoStorageUrl
import com.syveria.android.tv.databinding.MediaRecommendationHolderBinding
import com.syveria.android.tv.extension.loadNetworkImage
import com.syveria.android.tv.listeners.MediaDataItemListener
import com.syveria.android.tv.widget.common.ItemAnimator

class RecommendationListAdapter :
    RecyclerView.Adapter<RecommendationListAdapter.MovieViewModel>() {
    /**
     * Read only when a holder is bound, so a listener set after binding reaches rows only once
     * they are bound again.
     */
    var mediaDataItemListener: MediaDataItemListener? = null

    private var list: List<MediaDataModel> = emptyList()

    /**
     * Stores the given list reference and rebinds all rows with no diffing, so even a one-item
     * change redraws the whole row.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun replaceList(newList: List<MediaDataModel>) {
        list = newList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): MovieViewModel =
        MovieViewModel(
            MediaRecommendationHolderBinding.inflate(
                LayoutInflater.from(
                    parent.context,
                ),
                parent,
                false,
            ),
        )

    override fun onBindViewHolder(
        holder: MovieViewModel,
        position: Int,
    ) {
        holder.bind(list[position], mediaDataItemListener)
    }

    /**
     * Clearing the focus listener before cancelling the animation stops a focus change during
     * reuse from reporting the previous item or restarting its animation.
     */
    override fun onViewRecycled(holder: MovieViewModel) {
        super.onViewRecycled(holder)
        holder.itemView.onFocusChangeListener = null
        holder.recycle()
    }

    override fun getItemCount(): Int = list.size

    class MovieViewModel(
        private val binding: MediaRecommendationHolderBinding,
    ) : RecyclerView.ViewHolder(binding.root),
        DpadViewHolder {
        private val animator = ItemAnimator(binding.root)

        fun bind(
            item: MediaDataModel,
            listener: MediaDataItemListener?,
        ) {
            // The animation flag is read on each focus event rather than at bind time, so toggling
            // it takes effect without rebinding.
            binding.root.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    listener?.onMediaHighlighted(item)

                    if (SharedManager.cache.animationEnable) {
                        animator.startFocusGainAnimation()
                    }
                } else {
                    if (SharedManager.cache.animationEnable) {
                        animator.startFocusLossAnimation()
                    }
                }
            }
            // Rank is position plus one, so position 0 shows "1".
            binding.textTitle.text = (bindingAdapterPosition + 1).toString()
            binding.imageView.loadNetworkImage(item.backdropPath?.videoStorageUrl())
            binding.root.setOnClickListener { listener?.onMovieClick(item) }
        }

        fun recycle() = animator.cancel()
    }
}
