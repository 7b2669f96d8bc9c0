/*
 * GridItemViewHolder binds each PaymentPartner into a ListImageHolderBinding tile. The holder's
 * recycle runs each time RecyclerView recycles a tile, after the superclass call.
 */
package com.syveria.android.tv.fragment.payment

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.syveria.android.sdk.model.PaymentPartner
import com.syveria.android.tv.databinding.ListImageHolderBinding

/**
 * Grid of the operator's payment partners, one logo tile each. Partners are matched by id.
 */
class PaymentCollectionAdapter : ListAdapter<PaymentPartner, GridItemViewHolder>(object :
    DiffUtil.ItemCallback<PaymentPartner>() {
    override fun areItemsTheSame(oldItem: PaymentPartner, newItem: PaymentPartner): Boolean =
        oldItem.id == newItem.id

    /**
     * A tile is rebound when the name or logo changes under the same id. Fields other than these
     * three are not compared.
     */
    override fun areContentsTheSame(oldItem: PaymentPartner, newItem: PaymentPartner): Boolean =
        oldItem.id == newItem.id && oldItem.name == newItem.name && oldItem.logo == newItem.logo
}) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GridItemViewHolder {
        // attachToParent is false because RecyclerView attaches the view itself. The parent only
        // supplies the layout params.
        val binding = ListImageHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return GridItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: GridItemViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onViewRecycled(holder: GridItemViewHolder) {
        super.onViewRecycled(holder)
        holder.recycle()
    }
}
