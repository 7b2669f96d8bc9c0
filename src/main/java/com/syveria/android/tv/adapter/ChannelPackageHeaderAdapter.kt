/*
 * Renders one header card for either an à la carte package or a single channel: its name, its code
 * or call letters, its cost and its subscription end date. The values shown come from the
 * constructor, not from the submitted list. getItemCount fixes the row count at one. When edgeOff
 * is given, the row's left margin is set from it on each bind.
 */
package com.syveria.android.tv.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.rubensousa.dpadrecyclerview.layoutmanager.DpadLayoutParams
import com.syveria.android.sdk.model.AlacarteChannel
import com.syveria.android.sdk.model.AlacartePackage
import com.syveria.android.tv.databinding.AccountPackageHeaderHolderBinding
import com.syveria.resources.R
import timber.log.Timber

class ChannelPackageHeaderAdapter(
    private val edgeOff: Int? = null,
    private val packageModel: AlacartePackage? = null,
    private val channel: AlacarteChannel? = null,
) : ListAdapter<AlacartePackage, ChannelPackageHeaderAdapter.ViewHolder>(DIFF_CALLBACK) {
    companion object {
        val DIFF_CALLBACK: DiffUtil.ItemCallback<AlacartePackage> = object : DiffUtil.ItemCallback<AlacartePackage>() {
            override fun areContentsTheSame(oldItem: AlacartePackage, newItem: AlacartePackage) = oldItem.id == newItem.id
            override fun areItemsTheSame(oldItem: AlacartePackage, newItem: AlacartePackage) = oldItem == newItem
        }
    }

    class ViewHolder(private val binding: AccountPackageHeaderHolderBinding) :
        RecyclerView.ViewHolder(binding.root), DpadViewHolder {

        /**
         * If both a package and a channel are passed, the package values are written first and the
         * channel's then overwrite them, with the trial badge hidden. If both are null, the views
         * keep whatever they showed before.
         */
        fun bind(packageModel: AlacartePackage?, channel: AlacarteChannel?) {
            packageModel?.let {
                binding.textTitle.text = it.name
                binding.textSubTitle.text = it.code
                // Cost is formatted through the account_package_cost string resource with
                // costFloat as its argument, and the channel branch uses the same resource.
                binding.textCost.text = binding.root.context.getString(R.string.account_package_cost, it.costFloat)
                binding.textDescription.text = binding.root.context.getString(
                    R.string.account_package_subscription_til,
                    it.deactivationDate
                )
                // Trial badge visibility is decided here only for packages; GONE also takes the
                // badge out of the layout, so it leaves no empty space.
                binding.trial.visibility = if (it.trial) View.VISIBLE else View.GONE
            }

            channel?.let {
                binding.trial.visibility = View.GONE
                binding.textTitle.text = it.channel_name
                binding.textSubTitle.text = it.callLetter
                binding.textCost.text = binding.root.context.getString(R.string.account_package_cost, it.costFloat)
                binding.textDescription.text = binding.root.context.getString(
                    R.string.account_channel_subscription_til,
                    it.deactivationDate
                )
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding =
            AccountPackageHeaderHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    /**
     * Always one row, whatever list is submitted, so the header appears even if submitList is
     * never called.
     */
    override fun getItemCount() = 1

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(packageModel, channel)
        edgeOff?.let {
            val m = it.toInt()
            Timber.v(holder.itemView.layoutParams.toString())
            (holder.itemView.layoutParams as? DpadLayoutParams)?.run {
                leftMargin = m
            }
        }
    }
}
