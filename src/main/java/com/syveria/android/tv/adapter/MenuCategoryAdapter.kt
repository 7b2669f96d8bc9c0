/*
 * Shows EPG channel categories as selectable menu rows, each with an indicator, a localized name
 * and an image. DiffUtil treats rows with the same id as one item and rebinds only when the id or
 * isSelected changes. A change in name or image alone does not refresh a visible row. bind picks
 * the image source: the local drawable first, then the media thumbnail resolved to a storage URL,
 * otherwise the image is hidden.
 */
package com.syveria.android.tv.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.model.EpgChannelCategory
import com.syveria.android.sdk.network.omsStorageUrl
import com.bellevio.syveria.tv.databinding.MenuCategoryHolderBinding
import com.syveria.android.tv.extension.loadNetworkImage

class MenuCategoryAdapter : ListAdapter<EpgChannelCategory, MenuCategoryAdapter.MenuCategoryHolder>(
    object : DiffUtil.ItemCallback<EpgChannelCategory>() {
        override fun areItemsTheSame(old: EpgChannelCategory, new: EpgChannelCategory) = old.id == new.id
        override fun areContentsTheSame(old: EpgChannelCategory, new: EpgChannelCategory) =
            old.id == new.id && old.isSelected == new.isSelected
    }
) {

    class MenuCategoryHolder(private val binding: MenuCategoryHolderBinding) :
        RecyclerView.ViewHolder(binding.root), DpadViewHolder {
        fun recycle() {}
        fun bind(item: EpgChannelCategory) {
            // INVISIBLE rather than GONE keeps the indicator's space, so selected and unselected
            // rows keep the same layout; the root view's selected state mirrors the same flag.
            binding.indicator.visibility = if (item.isSelected) View.VISIBLE else View.INVISIBLE
            binding.root.isSelected = item.isSelected
            binding.textTitle.text = item.getLocalizedName()
            // Reset to visible on every bind because the else branch below hides it, and a reused
            // holder would otherwise keep that state.
            binding.imageView.visibility = View.VISIBLE

            // Checked in order. For example, an item with both a drawable and media.thumb uses the
            // drawable; an item with neither leaves the image invisible.
            when {
                item.drawable != null -> Glide.with(binding.imageView).load(item.drawable).into(binding.imageView)
                item.media?.thumb != null -> {
                    val thumb = item.media?.thumb
                    val imageUrl = if (item.media != null && thumb != null) {
                        // Only a non-null thumb reaches this point, so the URL handed to
                        // loadNetworkImage comes from omsStorageUrl on that thumb.
                        thumb.omsStorageUrl()
                    } else null
                    binding.imageView.loadNetworkImage(imageUrl)
                }
                else -> binding.imageView.visibility = View.INVISIBLE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        MenuCategoryHolder(
            MenuCategoryHolderBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )

    override fun onBindViewHolder(holder: MenuCategoryHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onViewRecycled(holder: MenuCategoryHolder) {
        super.onViewRecycled(holder)
        holder.recycle()
    }

}
