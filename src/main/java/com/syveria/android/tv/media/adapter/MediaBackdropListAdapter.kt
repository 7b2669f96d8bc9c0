/*
 * Shows media items as backdrop cards. When loadMoreItemListener is set, it adds one trailing cell
 * that shows only a load-more button. Taps on normal cards go to the constructor callback, and
 * taps on the trailing cell go to loadMoreItemListener. The listener passed to
 * setItemFocusListener receives the focused model on focus gain and null on focus loss.
 * replaceList swaps in the whole list and redraws it, and recycle detaches each holder's focus
 * listener.
 */
package com.syveria.android.tv.media.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.MediaDataModel
import com.syveria.android.sdk.network.videoStorageUrl
import com.syveria.android.tv.databinding.MovieItemHolderBinding
import com.syveria.android.tv.extension.loadNetworkImage
import com.syveria.android.tv.widget.common.ItemAnimator

class MediaBackdropListAdapter(
    private val callback: SharedCallback<MediaDataModel>,
) : RecyclerView.Adapter<MediaBackdropListAdapter.MediaBackdropHolder>() {

    private var list = listOf<MediaDataModel>()
    /**
     * Passed to holders at bind time, so a listener set later reaches only rows bound after that.
     */
    private var itemFocusSelectionListener: SharedCallback<MediaDataModel?>? = null

    /**
     * Non-null adds the trailing cell to getItemCount; changing it does not notify RecyclerView of
     * the changed count.
     */
    var loadMoreItemListener: View.OnClickListener? = null

    /**
     *      СОЗДАТЬ СЛУШАТЕЛЬ ПРИ ВЫБОРЕ ТЕКУЩЕГО ЭЛЕМЕНТА
     */
    fun setItemFocusListener(focusItem: SharedCallback<MediaDataModel?>) {
        itemFocusSelectionListener = focusItem
    }

    /**
     *      ОБНОВИТЬ СПИСОК АДАПТЕРА
     */
    @SuppressLint("NotifyDataSetChanged")
    fun replaceList(newList: List<MediaDataModel>) {
        list = newList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaBackdropHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = MovieItemHolderBinding.inflate(inflater, parent, false)
        return MediaBackdropHolder(binding)
    }

    override fun onBindViewHolder(holder: MediaBackdropHolder, position: Int) {
        // With 20 items and a listener, itemCount is 21 and position 20 is the load-more cell.
        // That position has no entry in list, so list is not indexed there.
        if (loadMoreItemListener != null && position == itemCount - 1) {

            holder.itemView.setOnClickListener(loadMoreItemListener)

            // INVISIBLE rather than GONE, so the hidden views still take up their space in the
            // cell around the button.
            holder.binding.textView.visibility = View.INVISIBLE
            holder.binding.subTitle.visibility = View.INVISIBLE
            holder.binding.progressBar.visibility = View.INVISIBLE
            holder.binding.durationText.visibility = View.INVISIBLE
            holder.binding.imageView.visibility = View.INVISIBLE

            holder.binding.btnLoadMore.visibility = View.VISIBLE

        } else {

            // A holder that showed the load-more button may be reused for a normal item, so the
            // text, image and duration views are shown again before binding.
            holder.binding.textView.visibility = View.VISIBLE
            holder.binding.subTitle.visibility = View.VISIBLE
            holder.binding.durationText.visibility = View.VISIBLE
            holder.binding.imageView.visibility = View.VISIBLE

            holder.binding.btnLoadMore.visibility = View.GONE

            holder.bind(list[position], itemFocusSelectionListener)
            holder.itemView.setOnClickListener {
                callback.onCallback(list[position])
            }
        }
    }

    override fun onViewRecycled(holder: MediaBackdropHolder) {
        super.onViewRecycled(holder)
        holder.recycle()
    }

    override fun getItemCount(): Int {
        // One extra slot only while loadMoreItemListener is set.
        return if (loadMoreItemListener == null) list.size else list.size + 1
    }


    class MediaBackdropHolder(
        val binding: MovieItemHolderBinding,
    ) : RecyclerView.ViewHolder(binding.root), DpadViewHolder {

        private val animator = ItemAnimator(binding.root)

        fun bind(
            model: MediaDataModel,
            itemFocusSelectionListener: SharedCallback<MediaDataModel?>?,
        ) {

            /** ----------------------------------------------
             *      SET ELEMENTS TEXT @ IMAGE
             ------------------------------------------------- */
            binding.textView.text = model.titleLocation
            binding.imageView.loadNetworkImage(model.backdropPath?.videoStorageUrl())

            /** ----------------------------------------------
             *      WATCH FOCUSED ITEM CHANGES
             ------------------------------------------------- */
            binding.root.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    // Focus gain reports this card's model; focus loss reports null rather than
                    // the model.
                    itemFocusSelectionListener?.onCallback(model)
                    // The animation setting is read on each focus change, while the focus listener
                    // is called whether animation is on or off.
                    if (SharedManager.cache.animationEnable) animator.startFocusGainAnimation()
                } else {
                    itemFocusSelectionListener?.onCallback(null)
                    if (SharedManager.cache.animationEnable) animator.startFocusLossAnimation()
                }
            }
        }

        fun recycle() {
            // Clears the listener set in bind so a recycled view stops reporting its old model
            // until the next bind sets a new one.
            binding.root.onFocusChangeListener = null
            animator.cancel()
        }

        override fun onViewHolderDeselected() {}

        override fun onViewHolderSelected() {}
    }
}
