/*
 * Recordings are diffed by id. Each bind passes the single callback given at construction together
 * with gridLayout = true, so every cell is drawn in RecordingViewHolder's grid mode. A recycled
 * cell calls the holder's recycle after the superclass has run.
 */
package com.syveria.android.tv.adapter.holder.recording

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.syveria.android.sdk.catchup.EpgProgrammeRecording
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.tv.databinding.MovieItemHolderBinding

/**
 * A channel's recordings as grid cells (RecordingViewHolder in grid mode); a click hands the
 * recording to the callback.
 */
class RecordingGridAdapter(
    private val callback: SharedCallback<EpgProgrammeRecording>
) : ListAdapter<EpgProgrammeRecording, RecordingViewHolder>(
    object : DiffUtil.ItemCallback<EpgProgrammeRecording>() {
        override fun areItemsTheSame(oldItem: EpgProgrammeRecording, newItem: EpgProgrammeRecording) =
            oldItem.id == newItem.id

        /**
         * A cell is rebound when the title or start time changes under the same id. Any other
         * field of the recording is not compared, so a change there alone does not rebind the
         * cell.
         */
        override fun areContentsTheSame(oldItem: EpgProgrammeRecording, newItem: EpgProgrammeRecording) =
            oldItem.id == newItem.id && oldItem.title == newItem.title && oldItem.startAt == newItem.startAt
    }
) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordingViewHolder =
        RecordingViewHolder(MovieItemHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: RecordingViewHolder, position: Int) {
        holder.bind(getItem(position), callback, gridLayout = true)
    }

    override fun onViewRecycled(holder: RecordingViewHolder) {
        super.onViewRecycled(holder)
        holder.recycle()
    }
}
