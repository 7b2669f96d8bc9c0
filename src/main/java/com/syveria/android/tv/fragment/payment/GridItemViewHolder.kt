/*
 * Holds one payment-partner grid tile. bind loads only the partner logo. Focus changes drive the
 * item animator, and D-pad selection toggles the title's selected state. The focus listener is
 * installed only if animations are enabled when the holder is built. recycle cancels any running
 * animation.
 */
package com.syveria.android.tv.fragment.payment

import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.model.PaymentPartner
import com.syveria.android.sdk.network.omsStorageUrl
import com.syveria.android.tv.databinding.ListImageHolderBinding
import com.syveria.android.tv.extension.loadNetworkImage
import com.syveria.android.tv.widget.common.ItemAnimator
import com.syveria.resources.R

class GridItemViewHolder(
    private val binding: ListImageHolderBinding
) : RecyclerView.ViewHolder(binding.root), DpadViewHolder {

    private val animator: ItemAnimator

    init {
        animator = ItemAnimator(binding.root)

        // Read once at construction, so a holder created while animations are off never animates,
        // even if the setting changes later.
        if (SharedManager.cache.animationEnable) {
            itemView.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    animator.startFocusGainAnimation()
                } else {
                    animator.startFocusLossAnimation()
                }
            }
        }
    }

    override fun onViewHolderSelected() {
        super.onViewHolderSelected()
        binding.title.isSelected = true
    }

    override fun onViewHolderDeselected() {
        super.onViewHolderDeselected()
        binding.title.isSelected = false
    }

    fun bind(model: PaymentPartner) {
        // A partner with a null logo passes null to loadNetworkImage, and media_placeholder is
        // given as the placeholder.
        binding.imageView.loadNetworkImage(model.logo?.let { it.omsStorageUrl() }, R.drawable.media_placeholder)
    }

    fun recycle() {
        animator.cancel()
    }
}
