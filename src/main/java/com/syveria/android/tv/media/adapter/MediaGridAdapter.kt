/*
 * Shows MediaDataModel items as poster cells through ListAdapter, which diffs each submitted list
 * first by id and then by the fields that the cell displays. Each GridItemViewHolder is bound with
 * its item and the shared listener. When RecyclerView recycles a holder, the holder's recycle()
 * runs.
 */
package com.syveria.android.tv.media.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.syveria.android.sdk.model.MediaDataModel
import com.syveria.android.tv.databinding.MovieGridHolderBinding
import com.syveria.android.tv.listeners.MediaDataItemListener

/**
 * Poster grid of movies and series; a click on a poster goes to mediaDataItemListener.onMovieClick.
 */
class MediaGridAdapter(
    private val mediaDataItemListener: MediaDataItemListener,
) : ListAdapter<MediaDataModel, GridItemViewHolder>(object :
    DiffUtil.ItemCallback<MediaDataModel>() {

    override fun areItemsTheSame(oldItem: MediaDataModel, newItem: MediaDataModel): Boolean =
        oldItem.id == newItem.id

    /**
     * Only title location, poster path and vote average count as content, with the id already
     * matched. An item whose other fields changed while these four stayed equal keeps its cell
     * exactly as bound.
     */
    override fun areContentsTheSame(oldItem: MediaDataModel, newItem: MediaDataModel): Boolean =
        oldItem.id == newItem.id && oldItem.titleLocation == newItem.titleLocation
            && oldItem.posterPath == newItem.posterPath && oldItem.voteAverage == newItem.voteAverage
}) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GridItemViewHolder {
        val binding = MovieGridHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return GridItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: GridItemViewHolder, position: Int) {
        holder.bind(getItem(position), mediaDataItemListener)
    }

    // super runs first, then the holder's own recycle(), before RecyclerView puts the holder into
    // its pool for reuse.
    override fun onViewRecycled(holder: GridItemViewHolder) {
        super.onViewRecycled(holder)
        holder.recycle()
    }
}
