/*
 * Shows soccer banners in a RecyclerView list and reports which banner was clicked. ListAdapter
 * diffs submitted lists with the callback below, then creates and binds FootballEventHolder rows.
 * Each row shows the league name, the game, the start time and a network image. The headline
 * colour reflects the item's selection flag. A click reads the holder's current adapter position,
 * so the listener gets the model now shown in that row.
 */
package com.syveria.android.tv.soccer

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.utils.format
import com.syveria.android.tv.databinding.SoccerBannerHolderBinding
import com.syveria.android.tv.extension.loadNetworkImage
import com.syveria.android.tv.soccer.model.SoccerBannerModel
import com.syveria.resources.R

class SoccerBannerAdapter(private val itemClickListener: SharedCallback<SoccerBannerModel>) :
    ListAdapter<SoccerBannerModel, SoccerBannerAdapter.FootballEventHolder>(
        object : DiffUtil.ItemCallback<SoccerBannerModel>() {
            override fun areItemsTheSame(
                oldItem: SoccerBannerModel,
                newItem: SoccerBannerModel
            ): Boolean {
                // Rows are identified by id alone, so a new model with the same id is treated as
                // the same row, moved or updated rather than replaced.
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(
                oldItem: SoccerBannerModel,
                newItem: SoccerBannerModel
            ): Boolean {
                // Only id and isSelected are compared, so a change to the league name, game, date
                // or banner URL under the same id and selection does not rebind the row.
                return oldItem.id == newItem.id && oldItem.isSelected == newItem.isSelected
            }

        }) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FootballEventHolder {
        return FootballEventHolder(
            SoccerBannerHolderBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: FootballEventHolder, position: Int) {
        holder.bind(getItem(position))
        // The position is read when the click happens, not captured from the bind. After inserts
        // or moves, the click then reports the model the holder shows now. NO_POSITION means the
        // holder is not bound to a current item, and such clicks are dropped.
        holder.itemView.setOnClickListener {
            val currentPosition = holder.bindingAdapterPosition
            if (currentPosition != RecyclerView.NO_POSITION) {
                itemClickListener.onCallback(getItem(currentPosition))
            }
        }
    }

    override fun onViewRecycled(holder: FootballEventHolder) {
        super.onViewRecycled(holder)
        holder.recycle()
    }


    class FootballEventHolder(private val binding: SoccerBannerHolderBinding) :
        RecyclerView.ViewHolder(binding.root),
        DpadViewHolder {

        fun bind(item: SoccerBannerModel) {
            // Both branches set a colour because holders are reused. A row bound as selected would
            // otherwise keep the accent colour when rebound to an unselected item.
            if (item.isSelected){
                binding.headline.setTextColor(ContextCompat.getColor(binding.headline.context, R.color.accent_color))
            }else{
                binding.headline.setTextColor(ContextCompat.getColor(binding.headline.context, R.color.white))
            }
            binding.headline.text = item.leagueName
            binding.title.setText(item.game)
            // The pattern gives the full date plus a 24-hour time with seconds.
            binding.textSubTitle.text = item.datestart.format("yyyy-MM-dd HH:mm:ss")

            val imageView = binding.imageView

            imageView.loadNetworkImage(item.bannerUrl)
        }

        fun recycle() {

        }
    }
}
