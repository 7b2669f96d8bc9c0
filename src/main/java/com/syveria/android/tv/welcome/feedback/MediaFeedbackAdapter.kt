/*
 * Shows a list of NameValueModel entries as rows that can be toggled on and off. Each row's label
 * comes from the entry's name, and its icon shows a checked or empty circle depending on
 * isSelected. Tapping a row flips isSelected directly in the items list and rebinds that row.
 * Because the list itself is changed, whoever holds items, such as the dialog at submit time,
 * reads the current selections straight from it.
 */
package com.syveria.android.tv.welcome.feedback

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.model.NameValueModel
import com.syveria.android.tv.databinding.MediaFeedbackHolderBinding
import com.syveria.resources.R
import androidx.core.content.ContextCompat

/**
 * items is not copied, so toggles made by row clicks are visible to any other holder of this list.
 */
class MediaFeedbackAdapter(val items: List<NameValueModel>) :
    RecyclerView.Adapter<MediaFeedbackAdapter.MediaFeedbackHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaFeedbackHolder {
        val binding =
            MediaFeedbackHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MediaFeedbackHolder(binding)
    }

    override fun onBindViewHolder(holder: MediaFeedbackHolder, position: Int) {
        holder.bindModel(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class MediaFeedbackHolder(private val binding: MediaFeedbackHolderBinding) :
        RecyclerView.ViewHolder(binding.root),
        DpadViewHolder {
        fun bindModel(
            item: NameValueModel
        ) {
            // The root view is both the label and the icon holder, so text and icon are set on the
            // same view.
            binding.root.text = item.name

            if (item.isSelected) {
                binding.root.setIcon(
                    ContextCompat.getDrawable(
                        binding.root.context,
                        R.drawable.circle_check
                    )
                )
            } else {
                binding.root.setIcon(
                    ContextCompat.getDrawable(
                        binding.root.context,
                        R.drawable.circle
                    )
                )
            }


           // The listener is set again on every bind. It reads bindingAdapterPosition when clicked
           // rather than capturing position, so the toggle applies to whatever entry the row shows
           // at that moment. notifyItemChanged then reruns bindModel, which swaps the icon between
           // circle and circle_check.
           binding.root.setOnClickListener {
                items[bindingAdapterPosition].isSelected = !items[bindingAdapterPosition].isSelected
                notifyItemChanged(bindingAdapterPosition)
            }
        }

    }

}
