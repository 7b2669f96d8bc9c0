/*
 * Works like the other recommendation adapter but inflates whatever layout config.itemLayoutId
 * names. It finds the title and image views by id on each bind. Callers set mediaDataItemListener
 * and then call replaceList. Binding installs focus and click handlers that capture the item and
 * listener. On recycling, the focus handler is cleared and animations are cancelled.
 */
package com.syveria.android.tv.media.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.model.MediaDataModel
import com.syveria.android.sdk.network.videoStorageUrl
import com.syveria.android.tv.R
import com.syveria.android.tv.extension.loadNetworkImage
import com.syveria.android.tv.listeners.MediaDataItemListener
import com.syveria.android.tv.widget.HorizontalListConfig
import com.syveria.android.tv.widget.common.ItemAnimator

/**
 * Adapter for MOVIES
 */
class RecommendationListAdapterMaster(
    private val config: HorizontalListConfig,
) : RecyclerView.Adapter<RecommendationListAdapterMaster.MovieViewModel>() {
    /**
     * Captured by each holder at bind time, so changing it does not affect rows that are already
     * bound.
     */
    var mediaDataItemListener: MediaDataItemListener? = null

    private var list: List<MediaDataModel> = emptyList()

    /**
     * Keeps the passed reference and triggers a full rebind of every row.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun replaceList(newList: List<MediaDataModel>) {
        list = newList
        notifyDataSetChanged()
    }

    /**
     * The inflated layout must contain a TextView with id textTitle and an ImageView with id
     * imageView, or bind fails when it sets them.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): MovieViewModel =
        MovieViewModel(
            LayoutInflater.from(parent.context).inflate(config.itemLayoutId, parent, false),
        )

    override fun onBindViewHolder(
        holder: MovieViewModel,
        position: Int,
    ) {
        holder.bind(list[position], mediaDataItemListener)
    }

    override fun onViewRecycled(holder: RecommendationListAdapterMaster.MovieViewModel) {
        super.onViewRecycled(holder)
        holder.itemView.onFocusChangeListener = null
        holder.recycle()
    }

    override fun getItemCount(): Int = list.size

    class MovieViewModel(
        private val root: View,
    ) : RecyclerView.ViewHolder(root),
        DpadViewHolder {
        private val animator = ItemAnimator(root)

        fun bind(
            item: MediaDataModel,
            listener: MediaDataItemListener?,
        ) {
            // The animation setting is checked per focus event, and onMediaHighlighted fires only
            // on gaining focus.
            root.setOnFocusChangeListener { _, hasFocus ->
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
            // Shows the adapter position plus one, e.g. the third item reads "3".
            root.findViewById<TextView>(R.id.textTitle).text = (bindingAdapterPosition + 1).toString()
            root.findViewById<ImageView>(R.id.imageView).loadNetworkImage(item.backdropPath?.videoStorageUrl())
            root.setOnClickListener { listener?.onMovieClick(item) }
        }

        /**
         * Clears the focus listener as well, so calling recycle alone is enough to stop stale
         * focus callbacks.
         */
        fun recycle() {
            root.onFocusChangeListener = null
            animator.cancel()
        }
    }
}
