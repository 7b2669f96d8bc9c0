/*
 * Supplies the cards of the nested cast row. replaceList swaps in a new list and click callback,
 * then redraws every item. onCreateViewHolder inflates the layout named by the config, and
 * onBindViewHolder fills a CastViewModel with profile image, name and department and wires the
 * click. A click reports the card's index in the list, not the cast model itself.
 */
package com.syveria.android.tv.media.adapter.holders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.MediaCastModel
import com.syveria.android.sdk.network.videoStorageUrl
import com.syveria.android.tv.R
import com.syveria.android.tv.extension.loadNetworkImage
import com.syveria.android.tv.widget.HorizontalListConfig

class CastNestedAdapter(
    private val config: HorizontalListConfig,
) :
    RecyclerView.Adapter<CastNestedAdapter.CastViewModel>() {

    private var list: List<MediaCastModel> = emptyList()
    private var itemClickLister: SharedCallback<Int>? = null

    fun replaceList(newList: List<MediaCastModel>, itemClickLister: SharedCallback<Int>?) {
        this.itemClickLister = itemClickLister
        this.list = newList
        // Full refresh without diffing, so every visible card is rebound against the new list.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CastViewModel {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(config.itemLayoutId, parent, false)
        return CastViewModel(itemView, config.animateFocusChanges)
    }

    override fun onBindViewHolder(holder: CastViewModel, position: Int) {
        holder.bind(list[position])
        // The index is captured at bind time; because replaceList rebinds everything, it matches
        // the current list. The callback is read at click time, so a null callback makes clicks do
        // nothing.
        holder.itemView.setOnClickListener {
            itemClickLister?.onCallback(position)
        }
    }

    override fun onViewRecycled(holder: CastViewModel) {
        super.onViewRecycled(holder)
        holder.recycle()
    }

    override fun getItemCount(): Int = list.size

    class CastViewModel(
        private val root: View,
        private val animateFocusChanges: Boolean = true,
    ) : RecyclerView.ViewHolder(root), DpadViewHolder {

        fun bind(item: MediaCastModel) {
            // A missing profile path is passed on as null instead of being converted with
            // videoStorageUrl.
            root.findViewById<ImageView>(R.id.imageView).loadNetworkImage(item.profilePath?.videoStorageUrl())
            root.findViewById<TextView>(R.id.textView).text = item.name
            root.findViewById<TextView>(R.id.textSubTitle).text = item.department
        }

        fun recycle() {
        }
    }

}
