/*
 * Shows MediaGenre items as genre tiles through ListAdapter, which diffs each submitted list
 * against the current one and rebinds only the rows that changed. Each bind hands the holder its
 * genre and the shared listener. When RecyclerView recycles a holder, the holder's recycle() runs.
 */
package com.syveria.android.tv.media.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.syveria.android.sdk.model.MediaGenre
import com.syveria.android.tv.databinding.MovieGenreHolderBinding
import com.syveria.android.tv.listeners.MediaDataItemListener
import com.syveria.android.tv.media.adapter.holders.MediaGenreViewHolder

/**
 * Grid of genre tiles; a click on a tile goes to listener.onGenreClick.
 */
class MediaGenreAdapter(
    private val listener: MediaDataItemListener,
) : ListAdapter<MediaGenre, MediaGenreViewHolder>(object : DiffUtil.ItemCallback<MediaGenre>() {

    /**
     * Genres match by id alone, so a renamed genre keeps its tile and is rebound rather than
     * removed and inserted again.
     */
    override fun areItemsTheSame(oldItem: MediaGenre, newItem: MediaGenre): Boolean =
        oldItem.id == newItem.id

    /**
     * Only id and name count as content; a change in any other MediaGenre field does not rebind
     * the tile.
     */
    override fun areContentsTheSame(oldItem: MediaGenre, newItem: MediaGenre): Boolean =
        oldItem.id == newItem.id && oldItem.name == newItem.name
}) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaGenreViewHolder {
        // attachToRoot is false because RecyclerView adds the item view to its parent itself.
        val binding = MovieGenreHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MediaGenreViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MediaGenreViewHolder, position: Int) {
        holder.bind(getItem(position), listener)
    }

    override fun onViewRecycled(holder: MediaGenreViewHolder) {
        super.onViewRecycled(holder)
        holder.recycle()
    }
}
