/*
 * Shows installed or store apps with a name, version, icon and update badge, for D-pad focus. A
 * click sends the item at the bound position to the constructor callback. A focus change only
 * animates the card through ItemAnimator, and only when animations are enabled. Unlike the menu
 * adapter, there is no focus callback. The holder is a nested class and reads nothing from the
 * adapter.
 */
package com.syveria.android.tv.adapter.holder.shared

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.AppStoreModel
import com.syveria.android.sdk.network.omsStorageUrl
import com.syveria.android.tv.databinding.AppStoreModelHolderBinding
import com.syveria.android.tv.widget.common.ItemAnimator
import com.syveria.resources.R

class AppStoreListAdapter(private val callback: SharedCallback<AppStoreModel>) : RecyclerView.Adapter<AppStoreListAdapter.AppStoreModelHolder>() {

    private var list: List<AppStoreModel> = emptyList()
    fun replaceList(newList: List<AppStoreModel>) {
        list = newList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppStoreModelHolder {
        val binding = AppStoreModelHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AppStoreModelHolder(binding)
    }

    override fun onBindViewHolder(holder: AppStoreModelHolder, position: Int) {
        holder.bind(list[position])
        holder.itemView.setOnClickListener {
            callback.onCallback(list[position])
        }
    }

    override fun onViewRecycled(holder: AppStoreModelHolder) {
        super.onViewRecycled(holder)
        holder.recycle()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class AppStoreModelHolder(private val binding: AppStoreModelHolderBinding) : RecyclerView.ViewHolder(binding.root), DpadViewHolder {
        private var model: AppStoreModel? = null
        private val animator = ItemAnimator(binding.root)

        fun bind(model: AppStoreModel) {
            binding.textTitle.text = model.name
            // Uses the version from meta and falls back to installedVersion when meta or its
            // version is null.
            binding.subTitle.text = model.meta?.version ?: model.installedVersion
            if (model.icon == null) binding.imageView.setBackgroundColor(Color.parseColor("#212121"))
            // A local drawable takes priority: let returns Unit, which is non-null, so the Glide
            // branch after the elvis runs only when appDrawableIcon is null.
            model.appDrawableIcon?.let { binding.imageView.setImageDrawable(it) } ?: Glide.with(binding.imageView)
                .load(model.icon?.omsStorageUrl())
                .error(R.drawable.navigation_tv)
                .into(binding.imageView)
            // The download button shows only when an update is available and the item's
            // appUpdateIndicator flag is on; otherwise GONE hides it.
            binding.btnDownload.visibility = if (model.isAppUpdateAvailable() && model.appUpdateIndicator) View.VISIBLE else View.GONE
        }

        fun recycle() {
            animator.cancel()
        }

        init {
            binding.root.setOnFocusChangeListener { _, hasFocus ->
                if (!SharedManager.cache.animationEnable) return@setOnFocusChangeListener
                if (hasFocus) animator.startFocusGainAnimation() else animator.startFocusLossAnimation()
            }
        }

        override fun onViewHolderSelected() {
        }

        override fun onViewHolderDeselected() {
        }
    }
}
