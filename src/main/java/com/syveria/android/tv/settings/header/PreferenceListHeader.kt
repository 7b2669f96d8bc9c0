/*
 * A RecyclerView adapter that always shows exactly one row: a section title with an optional
 * subtitle, for a D-pad list. The row's text comes from the mutable sectionTitle and
 * sectionSubTitle fields read at bind time, not from the adapter's Int list. getItemCount is fixed
 * at 1, so submitted lists and the diff callback never change how many rows appear. An optional
 * edgeOff value becomes the row's left margin.
 */
package com.syveria.android.tv.settings.header

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.rubensousa.dpadrecyclerview.layoutmanager.DpadLayoutParams
import com.syveria.android.tv.databinding.SectionAdapterHolderBinding

class PreferenceListHeader(
  private val edgeOff: Int? = null
) : ListAdapter<Int,PreferenceListHeader.SectionViewHolder>(DIFF_CALLBACK) {

  /**
   * Both checks use plain Int equality, so an item counts as the same item exactly when its
   * contents match.
   */
  companion object {
    val DIFF_CALLBACK = object: DiffUtil.ItemCallback<Int>() {
      override fun areContentsTheSame(oldItem: Int, newItem: Int): Boolean {
        return oldItem == newItem
      }

      override fun areItemsTheSame(oldItem: Int, newItem: Int): Boolean {
        return oldItem == newItem
      }
    }
  }

  /**
   * These are read only in onBindViewHolder, so changing them after the row is shown has no effect
   * until the row is bound again.
   */
  var sectionTitle: String? = null
  var sectionSubTitle: String? = null

  class SectionViewHolder(
    private val binding: SectionAdapterHolderBinding
  ): RecyclerView.ViewHolder(binding.root),DpadViewHolder {

    fun bind(title: String?, subTitle: String?) {
      binding.textView.text = title
      // A null subtitle sets GONE so it takes no space. The else branch resets VISIBLE because a
      // reused holder may still be hidden from an earlier bind.
      if (subTitle == null) {
        binding.subTitle.visibility = View.GONE
      } else {
        binding.subTitle.visibility = View.VISIBLE
        binding.subTitle.text = subTitle
      }
    }

  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
    val binding = SectionAdapterHolderBinding.inflate(LayoutInflater.from(parent.context),parent,false)
    return SectionViewHolder(binding)
  }

  override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
    holder.bind(title = sectionTitle, subTitle = sectionSubTitle)
    // The margin is set only when the layout params are DpadLayoutParams. With a null edgeOff, the
    // inflated margin is kept.
    edgeOff?.let {
      (holder.itemView.layoutParams as? DpadLayoutParams)?.leftMargin = it
    }
  }

  override fun getItemCount() = 1

}
