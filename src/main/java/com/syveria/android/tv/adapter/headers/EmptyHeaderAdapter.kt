/*
 * Shows a single empty-state row built from an EmptyStateData: a title, a message and an optional
 * primary button. When edgeOff is given, it replaces the row's left margin, but only if the layout
 * params are dpad layout params. The holder offers no sub-position alignments, so the dpad list
 * aligns the row as a whole.
 */
package com.syveria.android.tv.adapter.headers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.rubensousa.dpadrecyclerview.SubPositionAlignment
import com.rubensousa.dpadrecyclerview.layoutmanager.DpadLayoutParams
import com.syveria.android.sdk.widget.EmptyStateData
import com.syveria.android.tv.databinding.EmptyHeaderModelBinding
import timber.log.Timber

/**
 * edgeOff defaults to null, which keeps the layout's own left margin.
 */
class EmptyHeaderAdapter(
  private val edgeOff: Int? = null,
  private val state: EmptyStateData
) : ListAdapter<Int, EmptyHeaderAdapter.ViewHolder>(DIFF_CALLBACK) {

  class ViewHolder(
    private val binding: EmptyHeaderModelBinding
  ) : RecyclerView.ViewHolder(binding.root), DpadViewHolder {

    /**
     * An empty list means no child view is a separate alignment target.
     */
    private val subPositions: List<SubPositionAlignment> = emptyList()

    override fun getSubPositionAlignments(): List<SubPositionAlignment> {
      return subPositions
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

    fun bind(state: EmptyStateData) {

      binding.textTitle.setText(state.title)
      binding.textSubTitle.setText(state.message)
      binding.btnPrimary.setOnClickListener {
        // The listener is read when the click happens, and a null listener makes the click do
        // nothing.
        state.primaryClickListener?.onClick(it)
      }

      binding.btnPrimary.setText(state.primaryTitle)
      // A null primaryTitle hides the button completely, so it takes no space.
      binding.btnPrimary.visibility = if (state.primaryTitle != null) View.VISIBLE else View.GONE

    }

  }

  companion object {
    val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Int>() {
      override fun areItemsTheSame(oldItem: Int, newItem: Int): Boolean {
        return oldItem == newItem
      }

      override fun areContentsTheSame(oldItem: Int, newItem: Int): Boolean {
        return oldItem == newItem
      }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    val binding = EmptyHeaderModelBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    return ViewHolder(binding)
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    holder.bind(state)
    // Params are logged at verbose level first. Params of any other type are left untouched.
    if (edgeOff != null) {
      Timber.v(holder.itemView.layoutParams.toString())
      (holder.itemView.layoutParams as? DpadLayoutParams)?.leftMargin = edgeOff
    }
  }

  override fun getItemCount(): Int {
    // There is always exactly one row, independent of the submitted list.
    return 1
  }
}
