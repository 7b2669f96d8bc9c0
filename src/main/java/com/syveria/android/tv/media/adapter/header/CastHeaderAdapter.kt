/*
 * Binds cast member profiles into a header row: photo, name, department, birth date, bio, gender
 * and location. A Watch Live button is added when the member has a stream URL starting with http.
 * The ListAdapter diffs submitted lists with DIFF_CALLBACK. onBindViewHolder passes each item and
 * the adapter's streamCallback to bindData, which also wires the button click to that callback.
 */
package com.syveria.android.tv.media.adapter.header

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.MediaCastModel
import com.syveria.android.sdk.model.MediaCastStream
import com.syveria.android.sdk.network.videoStorageUrl
import com.syveria.android.tv.databinding.CastHeaderHolderBinding
import com.syveria.android.tv.extension.loadNetworkImage

class CastHeaderAdapter(private val streamCallback: SharedCallback<MediaCastStream>) : ListAdapter<MediaCastModel, CastHeaderAdapter.CastHeaderViewHolder>(DIFF_CALLBACK) {

    var streamClickListener: View.OnClickListener? = null
        private set

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CastHeaderViewHolder {
        val binding = CastHeaderHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CastHeaderViewHolder(binding)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: CastHeaderViewHolder, position: Int) {
        // The callback is handed to the holder on every bind rather than stored in the holder.
        holder.bindData(getItem(position), streamCallback)
    }

    class CastHeaderViewHolder(private val binding: CastHeaderHolderBinding) : RecyclerView.ViewHolder(binding.root), DpadViewHolder {

        @SuppressLint("SetTextI18n")
        fun bindData(model: MediaCastModel, streamCallback: SharedCallback<MediaCastStream>) {
            binding.imageView.loadNetworkImage(model.profilePath?.videoStorageUrl())
            binding.textTitle.text = model.name
            binding.textRole.text = model.department
            // The role line is hidden when department is null or empty, so no blank line takes
            // space.
            binding.textRole.visibility = if (!model.department.isNullOrEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
            // Each missing text field is set to N/A, so no view keeps text from a previously bound
            // item.
            binding.textBirthDate.text = model.birthDate ?: "N/A"
            binding.textAbout.text = model.bio ?: "N/A"
            // Gender codes 1 and 2 map to labels; any other value shows N/A.
            binding.textGenre.text = when (model.gender) {
                1 -> "Male"
                2 -> "Female"
                else -> "N/A"
            }
            binding.textLocation.text = model.state ?: "N/A"

            // The button appears only when the stream URL begins with http, which also covers
            // https. For example, an https URL shows the button and an rtmp URL hides it.
            if (model.stream != null && model.stream?.streamUrl?.startsWith("http") == true) {
                binding.btnWatchLive.visibility = View.VISIBLE
                binding.btnWatchLive.setOnClickListener {
                    streamCallback.onCallback(model.stream!!)
                }
            } else {
                binding.btnWatchLive.visibility = View.GONE
            }
        }

        fun streamClickListener(streamCallback: SharedCallback<MediaCastStream>) {
        }
    }

    companion object {
        /**
         * areItemsTheSame compares whole models with equals, and areContentsTheSame compares only
         * id.
         */
        val DIFF_CALLBACK: DiffUtil.ItemCallback<MediaCastModel> = object : DiffUtil.ItemCallback<MediaCastModel>() {
            override fun areItemsTheSame(oldItem: MediaCastModel, newItem: MediaCastModel): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: MediaCastModel, newItem: MediaCastModel): Boolean {
                return oldItem.id == newItem.id
            }
        }
    }
}
