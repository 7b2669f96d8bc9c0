/*
 * Binds one movie to a poster grid card with its title and one-decimal rating, and forwards clicks
 * to the MediaDataItemListener. Focus changes drive the scale animation. Dpad selection and
 * deselection switch the title's selected state on and off. recycle cancels any running animation
 * when the holder is reused.
 */
package com.syveria.android.tv.media.adapter

import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.model.MediaDataModel
import com.syveria.android.sdk.network.videoStorageUrl
import com.syveria.android.tv.databinding.MovieGridHolderBinding
import com.syveria.android.tv.extension.loadNetworkImage
import com.syveria.android.tv.listeners.MediaDataItemListener
import com.syveria.android.tv.widget.common.ItemAnimator
import com.syveria.resources.R

class GridItemViewHolder(
    private val binding: MovieGridHolderBinding,
) : RecyclerView.ViewHolder(binding.root), DpadViewHolder {

    private val animator = ItemAnimator(binding.root)

    init {
        // The setting is read once, when the holder is built. If it was off then, this holder
        // never animates, even after the setting is turned on.
        if (SharedManager.cache.animationEnable) {
            itemView.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) animator.startFocusGainAnimation()
                else animator.startFocusLossAnimation()
            }
        }
    }

    override fun onViewHolderSelected() {
        super.onViewHolderSelected()
        // Selection sets the title's selected flag, and deselection below clears it again.
        binding.title.isSelected = true
    }

    override fun onViewHolderDeselected() {
        super.onViewHolderDeselected()
        binding.title.isSelected = false
    }

    fun bind(movie: MediaDataModel, listener: MediaDataItemListener) {

        /** ----------------------------------------------
         *      LOAD POSTER IMAGE WITH PLACE HOLDER...
         ------------------------------------------------- */
        binding.imageView.loadNetworkImage(movie.posterPath?.videoStorageUrl(), R.drawable.navigation_tv)
        binding.title.text = movie.titleLocation
        // Formats with the default locale, so 7.46 shows as "7.5" or "7,5" depending on the
        // device's decimal separator.
        binding.textRating.text = "%.1f".format(movie.voteAverage)

        // Replaced on each bind, so a click reports the movie bound most recently.
        itemView.setOnClickListener {
            listener.onMovieClick(movie)
        }
    }

    fun recycle() {
        animator.cancel()
    }
}
