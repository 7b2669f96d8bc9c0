/*
 * Shows a single fixed row whose only wiring is the submit button, which forwards clicks to the
 * model's primary click listener. All visible content comes from the layout itself. The diff
 * callback treats items as the same by equality and as having the same contents when their titles
 * match.
 */
package com.syveria.android.tv.adapter.headers

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.rubensousa.dpadrecyclerview.SubPositionAlignment
import com.syveria.android.sdk.widget.EmptyStateData
import com.syveria.android.tv.databinding.PackageAlacarteInfoHolderBinding

/**
 * The model is held directly and passed to every bind. Submitted list items are not read.
 */
class PackageAlacarteHeader(
  private val model: EmptyStateData
) : ListAdapter<EmptyStateData, PackageAlacarteHeader.ViewHolder>(object :
  DiffUtil.ItemCallback<EmptyStateData>() {
  override fun areItemsTheSame(oldItem: EmptyStateData, newItem: EmptyStateData): Boolean {
    return oldItem == newItem
  }

  override fun areContentsTheSame(oldItem: EmptyStateData, newItem: EmptyStateData): Boolean {
    // Items count as unchanged when their titles match, even if other fields differ.
    return oldItem.title == newItem.title
  }
}) {

  override fun getItemCount(): Int {
    // The row count is fixed at one.
    return 1
  }


  class ViewHolder(
    private val binding: PackageAlacarteInfoHolderBinding
  ) : RecyclerView.ViewHolder(binding.root), DpadViewHolder {

    override fun getSubPositionAlignments(): List<SubPositionAlignment> {
      // The library default is returned, and this holder defines no child focus targets.
      return super.getSubPositionAlignments()
    }

    override fun onViewHolderSelectedAndAligned() {
      super.onViewHolderSelectedAndAligned()
    }

    override fun onViewHolderDeselected() {
      super.onViewHolderDeselected()
    }

    override fun onViewHolderSelected() {
      super.onViewHolderSelected()
    }

    fun bind(
      model: EmptyStateData
    ) {

      binding.btnSubmit.setOnClickListener {
        // The click listener is looked up when the click happens, and a null listener makes the
        // click a no-op.
        model.primaryClickListener?.onClick(it)
      }

    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    return ViewHolder(
      PackageAlacarteInfoHolderBinding
        .inflate(LayoutInflater.from(parent.context), parent, false)
    )
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    // The position is ignored, so the same model is bound every time.
    holder.bind(model)
  }
}
