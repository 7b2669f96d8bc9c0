/*
 * Shows soccer leagues as selectable rows, colouring the selected row and drawing the "all" filter
 * entry as a plain button label. The ListAdapter diffs each submitted list through DiffUtil, so a
 * row is redrawn only when its id or selection changes. A click is reported through the callback
 * passed to the constructor, with the league at the holder's position at click time.
 */
package com.syveria.android.tv.soccer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.tv.databinding.SoccerLeagueHolderBinding
import com.syveria.android.tv.extension.loadNetworkImage
import com.syveria.android.tv.soccer.model.SoccerLeagueModel
import com.syveria.resources.R

class SoccerLeaguesAdapter(private val itemClickListener: SharedCallback<SoccerLeagueModel>) : ListAdapter<SoccerLeagueModel, SoccerLeaguesAdapter.SoccerLeagueHolder>(object : DiffUtil.ItemCallback<SoccerLeagueModel>() {
    /**
     * Identity is the id alone. The "All" entry built in SoccerViewModel has a null id, so it
     * matches only another item whose id is also null.
     */
    override fun areItemsTheSame(oldItem: SoccerLeagueModel, newItem: SoccerLeagueModel): Boolean = oldItem.id == newItem.id
    /**
     * Only id and isSelected are compared, so a change to name or icon alone, with the same id and
     * selection, does not rebind the row.
     */
    override fun areContentsTheSame(oldItem: SoccerLeagueModel, newItem: SoccerLeagueModel): Boolean = oldItem.id == newItem.id && oldItem.isSelected == newItem.isSelected
}) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SoccerLeagueHolder = SoccerLeagueHolder(SoccerLeagueHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    // The row is bound first, and then a fresh click listener replaces any listener left from an
    // earlier bind of this holder.
    override fun onBindViewHolder(holder: SoccerLeagueHolder, position: Int) = holder.bind(getItem(position)).also {
        holder.itemView.setOnClickListener {
            // The position is read when the click happens rather than captured at bind time,
            // because items can move without a rebind. NO_POSITION means the holder is no longer
            // tied to an item, so that click is dropped.
            val current = holder.bindingAdapterPosition
            if (current != RecyclerView.NO_POSITION) {
                itemClickListener.onCallback(getItem(current))
            }
        }
    }
    override fun onViewRecycled(holder: SoccerLeagueHolder) {
        super.onViewRecycled(holder)
        holder.recycle()
    }
    class SoccerLeagueHolder(private val binding: SoccerLeagueHolderBinding) : RecyclerView.ViewHolder(binding.root), DpadViewHolder {
        fun bind(item: SoccerLeagueModel) {
            // Selection changes the colour of both the button text and the title, and each branch
            // sets both, so a reused holder carries no colour from its last item.
            if (item.isSelected) {
                binding.btnPrimary.setTextColor(ContextCompat.getColor(binding.btnPrimary.context, R.color.accent_color))
                binding.title.setTextColor(ContextCompat.getColor(binding.btnPrimary.context, R.color.accent_color))
            } else {
                binding.btnPrimary.setTextColor(ContextCompat.getColor(binding.btnPrimary.context, R.color.white))
                binding.title.setTextColor(ContextCompat.getColor(binding.btnPrimary.context, R.color.white))
            }

            // A real league shows its title and icon and clears the button text. The filter entry
            // hides them with INVISIBLE, which keeps their layout space, and puts the filter_all
            // string on the button instead.
            if (!item.isFilterAll) {
                binding.title.visibility = View.VISIBLE
                binding.imageView.visibility = View.VISIBLE
                binding.title.text = item.name
                binding.imageView.loadNetworkImage(item.icon)
                binding.btnPrimary.text = ""
            } else {
                binding.title.visibility = View.INVISIBLE
                binding.imageView.visibility = View.INVISIBLE
                binding.btnPrimary.text = binding.btnPrimary.context.getString(R.string.filter_all)
            }

        }
        fun recycle() {

        }
    }
}
