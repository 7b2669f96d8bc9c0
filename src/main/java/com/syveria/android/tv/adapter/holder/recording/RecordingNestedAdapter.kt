/*
 * Shows recordings as cards, optionally followed by one "load more" row. replaceList swaps the
 * whole list and redraws every row. hasMoreIndicator adds one position past the end of the list,
 * which getItemViewType maps to the load-more layout that onCreateViewHolder inflates. The
 * listener is handed to each recording holder when it is bound.
 */
package com.syveria.android.tv.adapter.holder.recording

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.syveria.android.sdk.catchup.EpgProgrammeRecording
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.tv.R
import com.syveria.android.tv.adapter.holder.BaseRecyclerViewHolder
import com.syveria.android.tv.adapter.holder.LoadMoreViewHolder
import com.syveria.android.tv.databinding.MovieItemHolderBinding

class RecordingNestedAdapter : RecyclerView.Adapter<BaseRecyclerViewHolder>() {

    private var list: List<EpgProgrammeRecording> = emptyList()
    /**
     * Changing this alters getItemCount, but nothing here notifies the RecyclerView, so the change
     * appears only at the next notify, such as the one in replaceList.
     */
    var hasMoreIndicator: Boolean = false
    var listener: SharedCallback<EpgProgrammeRecording>? = null

    fun replaceList(newList: List<EpgProgrammeRecording>) {
        list = newList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder {
        if (viewType == 7) return LoadMoreViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.list_load_more_holder, parent, false))
        val binding = MovieItemHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return RecordingViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BaseRecyclerViewHolder, position: Int) {

        // The type checks keep the load-more position, which equals list.size, from indexing the
        // list.
        if (holder is RecordingViewHolder) holder.bind(list[position], listener)
        if (holder is LoadMoreViewHolder) holder.itemView.setOnClickListener {
        }
    }

    override fun onViewRecycled(holder: BaseRecyclerViewHolder) {
        super.onViewRecycled(holder)
        holder.recycle()
    }

    // 7: trailing "load more" row, 6: recording item
    override fun getItemViewType(position: Int): Int {
        // With three recordings and the indicator on, getItemCount returns 4 and position 3 is the
        // load-more row.
        return if (hasMoreIndicator && position == list.size) {
            7
        } else 6
    }

    override fun getItemCount(): Int {
        return if (hasMoreIndicator) list.size + 1 else list.size
    }
}
