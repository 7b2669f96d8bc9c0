/*
 * Shows one focusable genre chip with its name, plays an ItemAnimator animation when focus is
 * gained or lost, and passes the genre to the listener on click.
 */
package com.syveria.android.tv.media.adapter.holders

import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.model.MediaGenre
import com.syveria.android.tv.databinding.MovieGenreHolderBinding
import com.syveria.android.tv.listeners.MediaDataItemListener
import com.syveria.android.tv.widget.common.ItemAnimator

class MediaGenreViewHolder (private val binding: MovieGenreHolderBinding): RecyclerView.ViewHolder(binding.root),
    DpadViewHolder {
    private val animator = ItemAnimator(binding.root)

    init {
        // Set once in init, so the focus listener survives rebinding, while bind replaces the
        // click listener on every bind.
        itemView.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                animator.startFocusGainAnimation()
            } else {
                animator.startFocusLossAnimation()
            }
        }
    }

    fun bind(genre: MediaGenre, listener: MediaDataItemListener) {
        binding.textView.text = genre.name
        itemView.setOnClickListener {
            listener.onGenreClick(genre)
        }
    }

    fun recycle() {
        // Stops any focus animation still running before the view is reused.
        animator.cancel()
    }

}
