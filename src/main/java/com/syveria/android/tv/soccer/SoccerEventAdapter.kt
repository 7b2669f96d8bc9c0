/*
 * Lists soccer events with channel, teams, time and game status, and reports the clicked event.
 * ListAdapter diffs lists with a callback that also watches score and status, so live updates
 * rebind rows in place. When binding, each row looks up its channel in
 * SharedManager.safeChannels() by call letter. The status area then shows the score with an icon
 * for live or playback games, or the raw status text otherwise. Clicks use the holder's current
 * position to fetch the model.
 */
package com.syveria.android.tv.soccer

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.utils.format
import com.syveria.android.tv.databinding.SoccerEventHolderBinding
import com.syveria.android.tv.extension.loadNetworkImage
import com.syveria.android.tv.soccer.model.SoccerEventModel
import com.syveria.resources.R

class SoccerEventAdapter(private val itemClickListener: SharedCallback<SoccerEventModel>) :
    ListAdapter<SoccerEventModel, SoccerEventAdapter.SoccerEventHolder>(
        object : DiffUtil.ItemCallback<SoccerEventModel>() {
            override fun areItemsTheSame(
                oldItem: SoccerEventModel,
                newItem: SoccerEventModel
            ): Boolean {
                // Rows are keyed by id, so score or status updates for the same event are diffed
                // as changes to one row.
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(
                oldItem: SoccerEventModel,
                newItem: SoccerEventModel
            ): Boolean {
                // Id, isSelected, score and status are compared, so a score or status change under
                // the same id rebinds the row.
                return oldItem.id == newItem.id && oldItem.isSelected == newItem.isSelected &&
                    oldItem.score == newItem.score && oldItem.gameStatus == newItem.gameStatus
            }

        }) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SoccerEventHolder {
        return SoccerEventHolder(
            SoccerEventHolderBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: SoccerEventHolder, position: Int) {
        holder.bind(getItem(position))
        holder.itemView.setOnClickListener {
            // The position is resolved when the click occurs, so the listener gets the event now
            // in this row. NO_POSITION, for holders no longer bound, suppresses the callback.
            val current = holder.bindingAdapterPosition
            if (current != RecyclerView.NO_POSITION) {
                itemClickListener.onCallback(getItem(current))
            }
        }
    }

    override fun onViewRecycled(holder: SoccerEventHolder) {
        super.onViewRecycled(holder)
        holder.recycle()
    }


    class SoccerEventHolder(private val binding: SoccerEventHolderBinding) :
        RecyclerView.ViewHolder(binding.root),
        DpadViewHolder {

        fun bind(item: SoccerEventModel) {
            // This scans the whole channel list on every bind and takes the first channel whose
            // callLetter equals the event's channelId. The channel icon and name are written only
            // when such a channel is found.
            val channel = SharedManager.safeChannels()
                .firstOrNull { it.callLetter == item.channelId }
            if (channel!=null){
                binding.channelImageView.loadNetworkImage(channel.channelIcon())
                binding.channelName.text = channel.getLocalizedName()
            }

            // Status is matched as an exact, case-sensitive string. "LIVE" shows the score with
            // the live icon. "PLAYBACK" shows the score with the play-circle icon from the app
            // module's own resources. Any other value is shown as the text itself.
            if (item.gameStatus=="LIVE"){
                binding.textGameStatus.text = item.score
                binding.textGameStatus.icon = ContextCompat.getDrawable(binding.textGameStatus.context, R.drawable.sport_live)
            }else if (item.gameStatus=="PLAYBACK"){
                binding.textGameStatus.text = item.score
                binding.textGameStatus.icon = ContextCompat.getDrawable(binding.textGameStatus.context, com.syveria.android.tv.R.drawable.ic_play_circle)
            }else{
                // The icon is cleared here because the holder may have shown a live or playback
                // icon for an earlier event.
                binding.textGameStatus.icon = null
                binding.textGameStatus.text = item.gameStatus
            }
            // Only hour and minute are shown, in 24-hour form.
            binding.textTime.text = item.dateStart.format("HH:mm")
            binding.textInfo.text = item.eventshortdesc

            // When a team icon is missing, the safe call yields a null URL and that null is passed
            // to loadNetworkImage.
            binding.localTeamIcon.loadNetworkImage(item.localteamicon?.url)
            binding.localTeamName.text = item.localTeamName

            binding.visitorTeamIcon.loadNetworkImage(item.visitorteamicon?.url)
            binding.visitorTeamName.text = item.visitorteamname


        }

        fun recycle() {

        }
    }
}
