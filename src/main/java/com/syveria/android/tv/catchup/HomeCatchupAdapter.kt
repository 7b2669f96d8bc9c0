/*
 * Shows a row of catch-up recordings in a RecyclerView. Each holder displays the title, channel
 * name, thumbnail, duration and start time, and reports clicks to a shared listener. replaceList
 * swaps the whole list and redraws every row; holders are then rebound with the item at their
 * position.
 */
package com.syveria.android.tv.catchup

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.layoutmanager.DpadLayoutParams
import com.syveria.android.sdk.catchup.EpgProgrammeRecording
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.network.catchupStorageUrl
import com.syveria.android.sdk.utils.format
import com.syveria.android.tv.adapter.holder.BaseRecyclerViewHolder
import com.syveria.android.tv.databinding.HomeCatchupHolderBinding
import com.syveria.android.tv.extension.loadNetworkImage
import timber.log.Timber

class HomeCatchupAdapter(private val listener: SharedCallback<EpgProgrammeRecording>):
    RecyclerView.Adapter<HomeCatchupAdapter.HomeCatchupHolder>() {

    /**
     * The list starts empty, so nothing shows until replaceList runs. replaceList stores the
     * caller's list itself rather than a copy.
     */
    private var list: List<EpgProgrammeRecording> = listOf()

    fun replaceList(newList: List<EpgProgrammeRecording>){
        list = newList
        // A full data change makes every visible holder rebind.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeCatchupHolder {
        return HomeCatchupHolder(HomeCatchupHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: HomeCatchupHolder, position: Int) {
        // This adapter always passes false for gridLayout, so the layout-params branch in bind
        // never runs from here.
        holder.bind(list[position], listener, false)
    }

    override fun getItemCount() =
        list.size


    class HomeCatchupHolder(private val binding: HomeCatchupHolderBinding):BaseRecyclerViewHolder(binding.root){
        fun bind(item: EpgProgrammeRecording, listener: SharedCallback<EpgProgrammeRecording>?, gridLayout: Boolean = false){

            // In grid mode the root gets MATCH_PARENT width and WRAP_CONTENT height, replacing the
            // inflated layout's params; the old params are logged first.
            if (gridLayout) {
                Timber.v(binding.root.layoutParams.toString())
                binding.root.layoutParams = DpadLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }


            binding.textView.text = item.title
            // The subtitle is shown only when a channel exists and has a localized name; otherwise
            // GONE hides it so it takes no space.
            item.channel?.getLocalizedName()?.let {
                binding.subTitle.text  = item.channel?.getLocalizedName()
                binding.subTitle.visibility = View.VISIBLE
            } ?: run { binding.subTitle.visibility = View.GONE }

            binding.imageView.loadNetworkImage(item.icon?.catchupStorageUrl())
            // Integer division by 60 turns the value into whole minutes, so 3599 shows "59m" and a
            // null duration shows "0m".
            binding.durationText.text = "${((item.duration ?: 0) / 60)}m"
            // The pattern gives a 12-hour time with an AM/PM marker. A null startAt sets null
            // text, which leaves the field empty.
            binding.dateText.text = item.startAt?.format("MMM dd, yyyy hh:mm a")

            // Both fields are set visible on every bind, so a recycled holder always shows them.
            binding.dateText.visibility = View.VISIBLE
            binding.durationText.visibility = View.VISIBLE

            // The click handler is reset on every bind, so a recycled holder reports its current
            // item; with a null listener a click does nothing.
            binding.root.setOnClickListener {
                listener?.onCallback(item)
            }

        }
    }
}
