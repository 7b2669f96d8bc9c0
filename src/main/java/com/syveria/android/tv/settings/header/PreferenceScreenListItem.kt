/*
 * A one-row RecyclerView adapter for a single settings entry with title, optional subtitle, icon
 * and switch. It has two modes. When item is set, bindItem draws everything from that
 * SettingModelItem and forwards row clicks. Otherwise bind uses the loose fields sectionTitle,
 * sectionSubTitle, icon, isChecked and stateChangeListener. getItemCount is always 1 and the Int
 * list is never read, so the fields must be set before binding.
 */
package com.syveria.android.tv.settings.header

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.tv.databinding.PreferenceScreenListItemBinding
import com.syveria.android.tv.settings.SettingModelItem

class PreferenceScreenListItem: ListAdapter<Int,PreferenceScreenListItem.SectionViewHolder>(DIFF_CALLBACK) {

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
   * These loose fields are used only while item is null.
   */
  var sectionTitle: String? = null
  var sectionSubTitle: String? = null
  var icon: Int? = null
  var isChecked: Boolean = false
  var stateChangeListener: SharedCallback<Boolean>? = null
  /**
   * When non-null, this takes precedence over all the loose fields above.
   */
  var item: SettingModelItem? = null

  class SectionViewHolder(
    private val binding: PreferenceScreenListItemBinding
  ): RecyclerView.ViewHolder(binding.root),DpadViewHolder {

    fun bindItem(item: SettingModelItem) {
      // A null iconResource leaves whatever image the view already had.
      item.iconResource?.let {
        binding.icon.setImageResource(it)
      }
      binding.title.text = item.title
      if (item.subTitle == null) {
        binding.subTitle.visibility = View.GONE
      } else {
        binding.subTitle.visibility = View.VISIBLE
        binding.subTitle.text = item.subTitle
      }
      // A null checked hides the switch and removes any check listener left by an earlier bind.
      if (item.checked == null) {
        binding.switchCompat.visibility = View.GONE
        binding.switchCompat.setOnCheckedChangeListener(null)
      } else {
        binding.switchCompat.visibility = View.VISIBLE
        // checked cannot be smart-cast, hence the assertion; the null check above keeps it from
        // throwing.
        binding.switchCompat.isChecked = item.checked!!
      }
      // The whole row is clickable, and the clicked view is passed to itemClickListener when one
      // is set.
      binding.root.setOnClickListener {
        item.itemClickListener?.invoke(it)
      }
    }

    fun bind(title: String?, subTitle: String?, icon: Int?, stateChangeListener: SharedCallback<Boolean>? = null) {
      binding.title.text = title
      icon?.let { binding.icon.setImageResource(it) }
      if (subTitle == null) {
        binding.subTitle.visibility = View.GONE
      } else {
        binding.subTitle.visibility = View.VISIBLE
        binding.subTitle.text = subTitle
      }
      // The switch is shown only when there is a listener to receive its new checked state.
      if (stateChangeListener == null) {
        binding.switchCompat.visibility = View.GONE
      } else {
        binding.switchCompat.visibility = View.VISIBLE
        binding.switchCompat.setOnCheckedChangeListener { _, it ->
          stateChangeListener.onCallback(it)
        }
      }
    }

  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
    val binding = PreferenceScreenListItemBinding.inflate(LayoutInflater.from(parent.context),parent,false)
    return SectionViewHolder(binding)
  }

  override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
    item?.let {
      holder.bindItem(it)
    }  ?: run {
      // The holder's binding is private, so the switch is reached by binding the item view again.
      val switchCompat = PreferenceScreenListItemBinding.bind(holder.itemView).switchCompat
      // The old listener is cleared before restoring isChecked. Otherwise it would fire: with
      // isChecked true and a listener attached, setting true would report true as if the user had
      // toggled. bind then attaches the current listener.
      switchCompat.setOnCheckedChangeListener(null)
      switchCompat.isChecked = isChecked
      holder.bind(sectionTitle, sectionSubTitle, icon, stateChangeListener)
    }
  }

  override fun getItemCount() = 1

}
