/*
 * Lists linked devices by model, with device and platform on a second line, and sends the clicked
 * LinkDevice to the supplied SharedCallback.
 */
package com.syveria.android.tv.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.LinkDevice
import com.syveria.android.tv.databinding.LinkDeviceHolderBinding

class DeviceDataAdapter(
    private val callback: SharedCallback<LinkDevice>,
) : ListAdapter<LinkDevice, DeviceDataAdapter.DeviceViewHolder>(object : DiffUtil.ItemCallback<LinkDevice>() {
    override fun areItemsTheSame(oldItem: LinkDevice, newItem: LinkDevice) = oldItem.id == newItem.id
    /**
     * Contents are never treated as equal, so every device that keeps its id is rebound on each
     * submitList. Matching ids still decide which rows stay, move, get inserted or get removed.
     */
    override fun areContentsTheSame(oldItem: LinkDevice, newItem: LinkDevice) = false
}) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
        val binding = LinkDeviceHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return DeviceViewHolder(binding)
    }

    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        holder.bindData(getItem(position))
        holder.itemView.setOnClickListener {
            // The position is read when the click happens, so the callback gets the device
            // currently at that row. A holder no longer in the list gives NO_POSITION, and the
            // click is ignored.
            val current = holder.bindingAdapterPosition
            if (current != RecyclerView.NO_POSITION) {
                callback.onCallback(getItem(current))
            }
        }
    }

    class DeviceViewHolder(
        private val binding: LinkDeviceHolderBinding,
    ) : RecyclerView.ViewHolder(binding.root), DpadViewHolder {
        fun bindData(model: LinkDevice) {
            binding.title.text = model.model
            // Joins device and platform with a bullet that has two spaces on each side; for
            // example, device "Box" on platform "Android" shows as "Box  •  Android".
            binding.subTitle.text = "${model.device}  \u2022  ${model.platform}"
        }
    }
}
