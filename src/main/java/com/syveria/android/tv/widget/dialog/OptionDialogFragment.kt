/*
 * Shows a dialog whose content depends on a serialized "type" argument; only the confirm type
 * fills in a title, a message and a focusable list of options, all read from the arguments. The
 * options go to a nested ListAdapter, whose row clicks report the clicked position through
 * selectionListener. selectionListener is copied into the adapter when the list loads, so it has
 * to be assigned before the view is created. Once the list is attached it takes focus, then
 * scrolls to and selects the first checked option, if there is one.
 */
package com.syveria.android.tv.widget.dialog

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.rubensousa.dpadrecyclerview.spacing.DpadLinearSpacingDecoration
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.tv.databinding.OptionDialogBinding
import com.syveria.android.tv.databinding.OptionListHolderBinding
import com.syveria.resources.R

class OptionDialogFragment : DialogFragment() {

    private var _binding: OptionDialogBinding? = null
    /**
     * Receives the adapter position of the clicked option; it is read once in loadConfirmDialog,
     * so assigning it again later does not reach a list that is already built.
     */
    var selectionListener: SharedCallback<Int>? = null

    override fun getTheme(): Int {
        // Only whether the key is present matters here, not the value stored under it.
        return if (SharedManager.local.properties.containsKey("dialog_transparent")) {
            R.style.Theme_SyveRia_Dialog_Transparent
        } else {
            R.style.Theme_SyveRia_Dialog
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = OptionDialogBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a type argument nothing is bound, and the inflated layout stays as it is.
        if (arguments?.containsKey("type") == true) {
            // API 33 added the class-typed getSerializable overload; older releases need the
            // deprecated untyped call.
            val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arguments?.getSerializable("type", OptionDialogType::class.java)
            } else {
                @Suppress("DEPRECATION") arguments?.getSerializable("type")
            }
            // A null type, or any type other than CONFIRM, matches no branch, so nothing is
            // loaded.
            when (type) {
                OptionDialogType.CONFIRM -> loadConfirmDialog()
            }
        }
    }

    private fun loadConfirmDialog() {
        _binding?.textTitle?.text = arguments?.getString("title")
        _binding?.textSubTitle?.text = arguments?.getString("message")
        // Options
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelableArrayList("options", OptionListItem::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelableArrayList<OptionListItem>("options")
        }.also {
            // The adapter is created inside also, so it receives the options list even when that
            // list is null.
            val adapter = OptionListDataAdapter()
            adapter.selectionListener = selectionListener
            adapter.submitList(it)
            // A spacing decoration is added on each call, and this runs once for each
            // onViewCreated with a confirm type.
            _binding?.recyclerView?.addItemDecoration(
                DpadLinearSpacingDecoration.create(
                    resources.getDimensionPixelOffset(
                        R.dimen.grid_item_spacing
                    )
                )
            )
            _binding?.recyclerView?.adapter = adapter
            _binding?.recyclerView?.requestFocus()
            // indexOfFirst returns -1 when no option is checked, and a null list is also mapped to
            // -1; for options a, b (checked), c, the result is 1.
            val checkedPosition = it?.indexOfFirst { item -> item.isChecked } ?: -1
            if (checkedPosition > -1) {
                _binding?.recyclerView?.smoothScrollToPosition(checkedPosition)
                _binding?.recyclerView?.setSelectedPosition(checkedPosition)
            }
        }
    }

    class OptionListDataAdapter :
        ListAdapter<OptionListItem, OptionListDataAdapter.OptionViewHolder>(object :
            DiffUtil.ItemCallback<OptionListItem>() {
            override fun areItemsTheSame(
                oldItem: OptionListItem,
                newItem: OptionListItem
            ): Boolean {
                // Both identity and content compare only the id, so an item with the same id but a
                // new name or checked flag counts as unchanged and is not rebound.
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(
                oldItem: OptionListItem,
                newItem: OptionListItem
            ): Boolean {
                return oldItem.id == newItem.id
            }
        }) {
        var selectionListener: SharedCallback<Int>? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
            val binding = OptionListHolderBinding.inflate(
                LayoutInflater.from(
                    parent.context
                ), parent, false
            )
            return OptionViewHolder(binding)
        }

        override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
            val model = getItem(position)
            holder.bindData(model)
            holder.itemView.setOnClickListener {
                // Reports the position captured when the row was bound, not the option's id.
                selectionListener?.onCallback(position)
            }
        }

        override fun onViewRecycled(holder: OptionViewHolder) {
            super.onViewRecycled(holder)
            holder.recycle()
        }

        class OptionViewHolder(private val binding: OptionListHolderBinding) :
            RecyclerView.ViewHolder(binding.root), DpadViewHolder {

            fun bindData(model: OptionListItem) {
                binding.textTitle.text = model.name
            }

            fun recycle() {

            }
        }
    }
}
