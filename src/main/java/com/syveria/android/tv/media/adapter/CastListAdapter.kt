/*
 * Shows cast members as focusable TV cards with name, department and profile photo, and reports
 * the tapped member through the callback. replaceList swaps in the whole list and redraws every
 * row. Each holder scales its card on focus through its ItemAnimator when the cached animation
 * setting is on. onViewRecycled cancels the holder's animation so a reused card does not keep
 * running it.
 */
package com.syveria.android.tv.media.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.MediaCastModel
import com.syveria.android.sdk.network.videoStorageUrl
import com.syveria.android.tv.databinding.MovieCastHolderBinding
import com.syveria.android.tv.extension.loadNetworkImage
import com.syveria.android.tv.widget.common.ItemAnimator

class CastListAdapter(
    private val callback: SharedCallback<MediaCastModel>,
) : RecyclerView.Adapter<CastListAdapter.CastItemHolder>() {

    /**
     * Starts empty, so getItemCount returns 0 until replaceList is called.
     */
    private var list = listOf<MediaCastModel>()

    @SuppressLint("NotifyDataSetChanged")
    fun replaceList(newList: List<MediaCastModel>) {
        list = newList
        // Every row is rebound because no diff is computed; the list is kept by reference.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CastItemHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = MovieCastHolderBinding.inflate(inflater, parent, false)
        return CastItemHolder(binding)
    }

    override fun onBindViewHolder(holder: CastItemHolder, position: Int) {
        holder.bind(list[position])
        holder.itemView.setOnClickListener {
            // The list is read at click time, so the reported model is whatever sits at the bound
            // position in the current list.
            callback.onCallback(list[position])
        }
    }

    override fun onViewRecycled(holder: CastItemHolder) {
        super.onViewRecycled(holder)
        holder.recycle()
    }

    override fun getItemCount(): Int = list.size

    class CastItemHolder(
        private val binding: MovieCastHolderBinding,
    ) : RecyclerView.ViewHolder(binding.root), DpadViewHolder {

        private val animator = ItemAnimator(binding.root)

        init {
            // The animation setting is checked on each focus change, so switching it affects cards
            // that already exist.
            binding.root.setOnFocusChangeListener { _, hasFocus ->
                if (!SharedManager.cache.animationEnable) return@setOnFocusChangeListener

                if (hasFocus) animator.startFocusGainAnimation()
                else animator.startFocusLossAnimation()
            }
        }

        fun bind(model: MediaCastModel) {
            binding.textView.text = model.name
            binding.textSubTitle.text = model.department
            // A null profilePath skips building the URL and hands null to the image loader.
            binding.imageView.loadNetworkImage(model.profilePath?.videoStorageUrl())
        }

        fun recycle() {
            // Called from onViewRecycled so a focus animation still running does not carry over to
            // the next model bound here.
            animator.cancel()
        }

        override fun onViewHolderDeselected() {}

        override fun onViewHolderSelected() {}
    }
}
