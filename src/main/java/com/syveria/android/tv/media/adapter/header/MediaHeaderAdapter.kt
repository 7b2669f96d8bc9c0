/*
 * Shows a single header row for a featured media item, with title, description, Detail and Play
 * buttons, inside a DpadRecyclerView. getItemCount always returns 1, and the row's content comes
 * from setHeaderMovie; each bind passes the stored model and listeners to the holder. Focusing
 * either button reports the item as highlighted, and clicks open or play it. While the row is
 * selected, a left D-pad press on Play goes to the MenuFocusOutListener. The optional edgeOff
 * overrides the row's left margin.
 */
package com.syveria.android.tv.media.adapter.header

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.rubensousa.dpadrecyclerview.SubPositionAlignment
import com.rubensousa.dpadrecyclerview.layoutmanager.DpadLayoutParams
import com.syveria.android.sdk.model.MediaDataModel
import com.syveria.android.tv.R
import com.syveria.android.tv.databinding.MovieHeaderAdapterBinding
import com.syveria.android.tv.keycodeLeftDpad
import com.syveria.android.tv.listeners.MediaDataItemListener
import com.syveria.android.tv.listeners.MenuFocusOutListener

import timber.log.Timber

class MediaHeaderAdapter(private val edgeOff: Int? = null) : ListAdapter<Int, MediaHeaderAdapter.ViewHolder>(DIFF_CALLBACK) {

    private var mediaDataModel: MediaDataModel? = null
    var mediaDataItemListener: MediaDataItemListener? = null
    private var menuFocusOutListener: MenuFocusOutListener? = null
    private var withActionOptions = true

    fun withActionOptions(value: Boolean) {
        withActionOptions = value
    }

    fun menuFocusOutListener(listener: MenuFocusOutListener) {
        menuFocusOutListener = listener
    }

    fun setHeaderMovie(movie: MediaDataModel?) {
        mediaDataModel = movie
        // Only row 0 exists, so this rebinds the header with the new model; a null model clears
        // the title and description.
        notifyItemChanged(0)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding =
            MovieHeaderAdapterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(mediaDataModel, mediaDataItemListener, menuFocusOutListener)
        // The margin is applied only when the layout params are DpadLayoutParams; any other type
        // leaves the margin unchanged.
        if (edgeOff != null) {
            Timber.v(holder.itemView.layoutParams.toString())
            val params = holder.itemView.layoutParams as? DpadLayoutParams
            params?.leftMargin = edgeOff
        }
    }

    override fun getItemCount() = 1

    inner class ViewHolder(private val binding: MovieHeaderAdapterBinding) : RecyclerView.ViewHolder(binding.root), DpadViewHolder {
        /**
         * Gives the DpadRecyclerView layout btnPlay and btnLearnMore as sub-positions for aligning
         * focus within this row.
         */
        private val subPositions: List<SubPositionAlignment> = listOf(
            SubPositionAlignment(focusViewId = R.id.btnPlay),
            SubPositionAlignment(focusViewId = R.id.btnLearnMore),
        )
        /**
         * The listener is kept from the last bind so the key listener installed on selection can
         * reach it.
         */
        private var menuFocusOutListener: MenuFocusOutListener? = null

        override fun getSubPositionAlignments(): List<SubPositionAlignment> {
            return subPositions
        }

        override fun onViewHolderSelected() {
            super.onViewHolderSelected()
            // Detail can take focus only while this row is selected, and loses it again on
            // deselection.
            binding.btnDetail.isFocusable = true
            binding.btnDetail.isFocusableInTouchMode = true

            // When keycodeLeftDpad() is true, the press is passed to the listener and consumed;
            // other keys return false and keep their default handling.
            binding.btnPlay.setOnKeyListener { _, _, event ->
                if (event.keycodeLeftDpad()) {
                    menuFocusOutListener?.onFocusOutListener()
                    true
                } else {
                    false
                }
            }
        }

        override fun onViewHolderDeselected() {
            super.onViewHolderDeselected()
            binding.btnDetail.isFocusable = false
            binding.btnDetail.isFocusableInTouchMode = false
            // Removing the key listener limits the left-press handling to the time the row is
            // selected.
            binding.btnPlay.setOnKeyListener(null)
        }

        fun bind(data: MediaDataModel?, mediaDataItemListener: MediaDataItemListener?, menuFocusOutListener: MenuFocusOutListener?) {
            this.menuFocusOutListener = menuFocusOutListener
            binding.textTitle.text = data?.titleLocation
            binding.textSubTitle.text = data?.descriptionLocation
            // Both buttons report a highlight only on focus gain, and only when data and the
            // listener are both non-null; losing focus reports nothing.
            binding.btnDetail.setOnFocusChangeListener { view, hasFocus ->
                if (hasFocus && data != null && mediaDataItemListener != null) {
                    mediaDataItemListener.onMediaHighlighted(data)
                }
            }

            binding.btnPlay.setOnFocusChangeListener { view, hasFocus ->
                if (hasFocus && data != null && mediaDataItemListener != null) {
                    mediaDataItemListener.onMediaHighlighted(data)
                }
            }

            // Click listeners are set only for a non-null model; the listener is read with ?. at
            // click time, so a null listener makes the click do nothing.
            if (data != null) {
                binding.btnDetail.setOnClickListener {
                    mediaDataItemListener?.onMovieClick(data)
                }
                binding.btnPlay.setOnClickListener {
                    mediaDataItemListener?.onMediaPlay(data)
                }
            }
        }
    }

    companion object {
        val DIFF_CALLBACK: DiffUtil.ItemCallback<Int> = object : DiffUtil.ItemCallback<Int>() {
            // Items are plain Int values, compared by equality for both identity and contents.
            override fun areContentsTheSame(oldItem: Int, newItem: Int) = oldItem == newItem
            override fun areItemsTheSame(oldItem: Int, newItem: Int) = oldItem == newItem
        }
    }
}
