/*
 * Shows menu content icons for D-pad focus. A click sends the item to the constructor callback.
 * Focusing a holder reports its item to the listener from setItemFocusListener and, when
 * animations are enabled in the shared cache, plays the focus gain or loss animation. The holder
 * is an inner class, so it reads focusItem when focus changes, and a listener set after holders
 * exist still takes effect.
 */
package com.syveria.android.tv.adapter.holder.shared

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.MenuContentModel
import com.syveria.android.sdk.network.omsStorageUrl
import com.syveria.android.tv.databinding.AppHolderBinding
import com.syveria.android.tv.widget.common.ItemAnimator
import com.syveria.resources.R

class AppSimpleListAdapter(private val callback: SharedCallback<MenuContentModel>) : RecyclerView.Adapter<AppSimpleListAdapter.AppStoreModelHolder>() {

    private var list: List<MenuContentModel> = emptyList()
    private var focusItem: SharedCallback<MenuContentModel>? = null
    fun setItemFocusListener(focusItem: SharedCallback<MenuContentModel>) {
        this.focusItem = focusItem
    }

    fun replaceList(newList: List<MenuContentModel>) {
        list = newList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppStoreModelHolder {
        val binding = AppHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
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

    inner class AppStoreModelHolder(private val binding: AppHolderBinding) : RecyclerView.ViewHolder(binding.root), DpadViewHolder {
        /**
         * Set in bind so the focus listener, installed once in init, reports the item that is
         * currently bound; before the first bind nothing is reported.
         */
        private var model: MenuContentModel? = null
        private val animator = ItemAnimator(binding.root)

        fun bind(model: MenuContentModel) {
            this.model = model
            // The fixed background is set only for items without an icon; Glide then loads from a
            // null url and shows navigation_tv if the load fails.
            if (model.icon == null) binding.imageView.setBackgroundColor(Color.parseColor("#212121"))
            Glide.with(binding.imageView)
                .load(model.icon?.omsStorageUrl())
                .error(R.drawable.navigation_tv)
                .into(binding.imageView)
        }

        /**
         * Called from onViewRecycled to stop any running focus animation before the view is
         * reused.
         */
        fun recycle() {
            animator.cancel()
        }

        init {
            binding.root.setOnFocusChangeListener { _, hasFocus ->
                if (SharedManager.cache.animationEnable) if (hasFocus) animator.startFocusGainAnimation() else animator.startFocusLossAnimation()
                model?.let { if (hasFocus) focusItem?.onCallback(it) }
            }
        }

        override fun onViewHolderSelected() {
        }

        override fun onViewHolderDeselected() {
        }
    }
}
