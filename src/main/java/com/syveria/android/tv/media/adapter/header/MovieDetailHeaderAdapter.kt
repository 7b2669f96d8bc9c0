/*
 * Fills a single detail header row for a movie or series in a D-pad driven list with title,
 * description, a play or purchase button, a favorite toggle, a trailer button and genre and meta
 * chips. The adapter always reports one row and binds it from its mediaDataModel field rather than
 * from the submitted list, so callers set mediaDataModel, isLoading and hasSubscription and then
 * have the row rebound. User actions go out through mediaDataItemListener, while favorites live in
 * the FAVORITE_MOVIES string set behind StoreKey. The view holder gives the list two focus
 * sub-positions and switches the trailer and favorite buttons between focusable and not as the row
 * gains or loses selection.
 */
package com.syveria.android.tv.media.adapter.header

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.rubensousa.dpadrecyclerview.SubPositionAlignment
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.model.MediaDataModel
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.sdk.widget.setLoading
import com.syveria.android.tv.R
import com.syveria.android.tv.databinding.MovieDetailHeaderHolderBinding
import com.syveria.android.tv.databinding.MovieTextMetaBinding
import com.syveria.android.tv.listeners.MediaDataItemListener

class MovieDetailHeaderAdapter :
    ListAdapter<MediaDataModel, MovieDetailHeaderAdapter.ViewHolder>(DIFF_CALLBACK) {

    companion object {
        /**
         * Identity is full equality and content is only the id; drawing itself reads
         * mediaDataModel, not the list these callbacks compare.
         */
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<MediaDataModel>() {
            override fun areItemsTheSame(
                oldItem: MediaDataModel,
                newItem: MediaDataModel,
            ): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(
                oldItem: MediaDataModel,
                newItem: MediaDataModel,
            ): Boolean {
                return oldItem.id == newItem.id
            }
        }
    }

    /**
     * Read on every bind, so a change shows only after the single row is rebound, for example with
     * notifyItemChanged(0).
     */
    var mediaDataModel: MediaDataModel? = null
    /**
     * Starts true so the first bind shows the play button spinner before any model is set.
     */
    var isLoading: Boolean = true
    /**
     * Chooses the play button mode when bindData runs: true plays content, false offers a
     * purchase.
     */
    var hasSubscription: Boolean = false
    var mediaDataItemListener: MediaDataItemListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemBinding = MovieDetailHeaderHolderBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(itemBinding)
    }

    /**
     * Order matters: bindData turns loading off, then loading() runs after it, so with a model and
     * isLoading true the button ends as a spinner with no text or icon; with a null model only the
     * loading state is applied.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        mediaDataModel?.let { holder.bindData(it) }
        if (isLoading) { holder.loading() }
    }

    /**
     * Fixed at one row whatever list has been submitted.
     */
    override fun getItemCount(): Int = 1

    inner class ViewHolder(private val binding: MovieDetailHeaderHolderBinding) :
        RecyclerView.ViewHolder(binding.root), DpadViewHolder {

        /**
         * Lets the D-pad list align this row on btnPlay or btnLearnMore when focus moves between
         * them; the list is built once per holder.
         */
        private val subPositions = listOf(
            SubPositionAlignment(focusViewId = R.id.btnPlay),
            SubPositionAlignment(focusViewId = R.id.btnLearnMore)
        )

        override fun getSubPositionAlignments(): List<SubPositionAlignment> {
            return subPositions
        }

        override fun onViewHolderSelectedAndAligned() {
            super.onViewHolderSelectedAndAligned()
        }

        /**
         * The trailer and favorite buttons take focus only while this row is selected, so D-pad
         * movement from other rows cannot land on them; deselection reverses this.
         */
        override fun onViewHolderSelected() {
            super.onViewHolderSelected()
            binding.btnPlayTrailer.isFocusable = true
            binding.btnPlayTrailer.isFocusableInTouchMode = true
            binding.btnFavorite.isFocusable = true
            binding.btnFavorite.isFocusableInTouchMode = true
        }

        override fun onViewHolderDeselected() {
            super.onViewHolderDeselected()
            binding.btnPlayTrailer.isFocusable = false
            binding.btnPlayTrailer.isFocusableInTouchMode = false
            binding.btnFavorite.isFocusable = false
            binding.btnFavorite.isFocusableInTouchMode = false
        }

        /**
         * Text and icon are cleared first so only the spinner shows.
         */
        fun loading() {
            binding.btnPlay.text = ""
            binding.btnPlay.icon = null
            binding.btnPlay.setLoading(true)
        }

        /**
         * Every view and click listener is replaced on each call, and the listeners capture this
         * item, so clicks act on the last bound model.
         */
        fun bindData(item: MediaDataModel) {
            binding.textTitle.text = item.titleLocation
            binding.textDescription.text = item.descriptionLocation
            binding.btnPlay.setLoading(false)

            if (hasSubscription) {
                binding.btnPlay.text =
                    binding.root.context.getString(com.syveria.resources.R.string.common_play)
                binding.btnPlay.setOnClickListener {
                    // A movie takes precedence; for a series with seasons [S1 with videos E1, E2]
                    // the click plays E1, and with no seasons or no videos it does nothing.
                    if (item.movie != null) {
                        mediaDataItemListener?.onMoviePlay(item.movie!!)
                    } else {
                        // Series: play the first episode of the first season
                        item.seasons?.firstOrNull()?.videos?.firstOrNull()?.let {
                            mediaDataItemListener?.onMoviePlay(it)
                        }
                    }
                }
            } else {
                binding.btnPlay.text =
                    binding.root.context.getString(com.syveria.resources.R.string.package_purchase)
                binding.btnPlay.setOnClickListener {
                    mediaDataItemListener?.purchase(item)
                }
            }
            // Each bind moves focus back to the play button.
            binding.btnPlay.requestFocus()

            // Ids are kept as strings, so id 42 is stored and looked up as "42".
            if (StoreKey.FAVORITE_MOVIES.asSetList().contains(item.id.toString())) {
                binding.btnFavorite.icon = ContextCompat.getDrawable(
                    binding.btnFavorite.context, com.syveria.resources.R.drawable.heart_filled
                )
            } else {
                binding.btnFavorite.icon = ContextCompat.getDrawable(
                    binding.btnFavorite.context, com.syveria.resources.R.drawable.heart_plus
                )
            }
            binding.btnFavorite.setOnClickListener {
                // Toggles membership on a mutable copy, then writes the whole set back; the
                // analytics event is recorded only when a favorite is added.
                StoreKey.FAVORITE_MOVIES.asSetList().toMutableSet().also {
                    if (it.contains(item.id.toString())) {
                        it.remove(item.id.toString())
                        StoreKey.FAVORITE_MOVIES.putSet(it)
                        binding.btnFavorite.icon = ContextCompat.getDrawable(
                            binding.btnFavorite.context, com.syveria.resources.R.drawable.heart_plus
                        )
                    } else {
                        it.add(item.id.toString())
                        StoreKey.FAVORITE_MOVIES.putSet(it)
                        binding.btnFavorite.icon = ContextCompat.getDrawable(
                            binding.btnFavorite.context, com.syveria.resources.R.drawable.heart_filled
                        )

                        Countly.sharedInstance()?.events()?.recordEvent(
                            "VOD Favorite", mapOf(Pair("name", item.title))
                        )
                    }
                }
                // Called after the store write for both adding and removing.
                mediaDataItemListener?.onMediaFavorite(item)
            }
            // Prefer the official clip, then any clip, otherwise report no clip
            binding.btnPlayTrailer.setOnClickListener {
                // A clip whose official is null does not count as official.
                item.clips?.firstOrNull { it.official == true }?.let {
                    mediaDataItemListener?.onMediaTrailerClick(it)
                }
                    ?: item.clips?.firstOrNull()?.let {
                        mediaDataItemListener?.onMediaTrailerClick(it)
                    }
                    ?: mediaDataItemListener?.onMediaTrailerClick(null)
            }

            // Containers are emptied first so rebinding does not pile up duplicate chips.
            binding.movieGenres.removeAllViews()
            // Shows at most five genres, so seven genres show the first five in list order.
            item.genres?.take(5)?.forEach { genre ->
                MovieTextMetaBinding.inflate(
                    LayoutInflater.from(binding.root.context), null, false
                ).also { innerBinding ->
                    innerBinding.textTitle.text = genre.name
                    binding.movieGenres.addView(innerBinding.root)
                }
            }

            // Meta chips follow this order, each only when its value is non-null: first country,
            // duration, onAir text, then vote average.
            binding.movieMeta.removeAllViews()
            item.countries?.firstOrNull()?.let { country ->
                MovieTextMetaBinding.inflate(
                    LayoutInflater.from(binding.root.context), null, false
                ).also { innerBinding ->
                    innerBinding.textTitle.text = country.name
                    binding.movieMeta.addView(innerBinding.root)
                }
            }
            item.duration?.let {
                MovieTextMetaBinding.inflate(
                    LayoutInflater.from(binding.root.context), null, false
                ).also { innerBinding ->
                    innerBinding.textTitle.text = "$it Min"
                    binding.movieMeta.addView(innerBinding.root)
                }
            }
            item.onAir?.let {
                MovieTextMetaBinding.inflate(
                    LayoutInflater.from(binding.root.context), null, false
                ).also { innerBinding ->
                    innerBinding.textTitle.text = it
                    binding.movieMeta.addView(innerBinding.root)
                }
            }
            item.voteAverage?.let {
                MovieTextMetaBinding.inflate(
                    LayoutInflater.from(binding.root.context), null, false
                ).also { innerBinding ->
                    innerBinding.textTitle.text = it.toString()
                    // Drawable goes at the start side, which is the right side in right-to-left
                    // layouts.
                    innerBinding.textTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        com.syveria.resources.R.drawable.movie_rating, 0, 0, 0
                    )
                    binding.movieMeta.addView(innerBinding.root)
                }
            }
        }
    }
}
