/*
 * Shows an on-screen keyboard as a D-pad grid and reports pressed keys to a listener. The
 * keyboardType attribute, read during construction, picks either a numeric pad of ten digits in
 * five columns or a full pad of letters, digits and three action keys in six columns. The matching
 * list is submitted to a KeyboardKeyAdapter. Each bound KeyboardHolder sends its key string to the
 * listener given to initKeyboard and animates on focus changes.
 */
package com.syveria.android.tv.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.DpadSpanSizeLookup
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.tv.keycodeUpDPad
import com.syveria.android.tv.databinding.KeyboardItemHolderBinding
import com.syveria.android.tv.databinding.KeyboardLayoutBinding
import com.syveria.android.tv.listeners.KeyboardKeyPressListener
import com.syveria.android.tv.widget.common.ItemAnimator
import com.syveria.resources.R

class KeyboardView : FrameLayout {
    private val binding: KeyboardLayoutBinding
    /**
     * Order matters here: 26 letters and 10 digits fill positions 0 to 35, which is six rows of
     * six, so DEL, Space and Clear sit at 36, 37 and 38.
     */
    private val keys = arrayListOf(
        "A", "B", "C", "D", "E", "F",
        "G", "H", "I", "J", "K", "L",
        "M", "N", "O", "P", "Q", "R",
        "S", "T", "U", "V", "W", "X",
        "Y", "Z", "1", "2", "3", "4",
        "5", "6", "7", "8", "9", "0",
        "DEL", "Space", "Clear"
    )
    private val numericKeys = arrayListOf(
        "1", "2", "3", "4", "5",
        "6", "7", "8", "9", "0"
    )

    private var keyPressListener: KeyboardKeyPressListener? = null

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        binding = KeyboardLayoutBinding.inflate(LayoutInflater.from(context), this, true)
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?){
        // The type is 1 when attrs is null or the attribute is absent, and only 2 selects the
        // numeric pad, so any other value gives the full one.
        val keyboardType = attrs?.let {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.KeyboardView)
            val type = typedArray.getInt(R.styleable.KeyboardView_keyboardType, 1)
            typedArray.recycle()
            type
        } ?: 1

        if (keyboardType == 2){
            val keyboardAdapter = KeyboardKeyAdapter(true)
            binding.recyclerView.spanCount = 5
            keyboardAdapter.submitList(numericKeys)
            binding.recyclerView.adapter = keyboardAdapter
        }else{
            val keyboardAdapter = KeyboardKeyAdapter(false)
            binding.recyclerView.spanCount = 6
            // The DEL, Space and Clear keys take two columns each
            binding.recyclerView.spanSizeLookup = object : DpadSpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // With six spans per row, the three keys at 36 to 38 fill the seventh row
                    // exactly, since 3 × 2 = 6.
                    return if (position < 36) 1 else 2
                }
            }
            keyboardAdapter.submitList(keys)
            binding.recyclerView.adapter = keyboardAdapter
        }
    }


    fun findRecyclerView(): DpadRecyclerView {
        return binding.recyclerView
    }

    /**
     * Each holder captures the listener when it is bound, so keys bound before this call keep the
     * earlier listener until they are rebound.
     */
    fun initKeyboard(keyPressListener: KeyboardKeyPressListener) {
        this.keyPressListener = keyPressListener
    }


    fun restoreFocus() {
        binding.recyclerView.requestFocus()
    }

    /**
     * The class is inner so the key listener below can reach the outer binding's recycler view,
     * and big is true only for the numeric pad, where it enlarges every key.
     */
    inner class KeyboardKeyAdapter(val big: Boolean) :
        ListAdapter<String, KeyboardHolder>(object : DiffUtil.ItemCallback<String>() {
            /**
             * Keys are unique strings, so equality serves as both the identity check and the
             * content check.
             */
            override fun areItemsTheSame(oldItem: String, newItem: String): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: String, newItem: String): Boolean {
                return oldItem == newItem
            }
        }) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KeyboardHolder {
            val binding = KeyboardItemHolderBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )

            return KeyboardHolder(binding)
        }

        override fun getItemViewType(position: Int): Int {
            // Every key shares one view type, so any recycled holder can be reused for any key.
            return 2
        }

        override fun onViewRecycled(holder: KeyboardHolder) {
            super.onViewRecycled(holder)
            holder.recycle()
        }

        override fun onBindViewHolder(holder: KeyboardHolder, position: Int) {
            holder.bind(getItem(position), big, keyPressListener)
            if (listOf("DEL", "Space", "Clear").contains(getItem(position))) {
                holder.binding.root.setOnKeyListener { _, _, keyEvent ->
                    // Pressing up on an action key selects position 36 (DEL)
                    if (keyEvent.keycodeUpDPad()) {
                        binding.recyclerView.selectedPosition = 36
                    }
                    // Returning false leaves the event unconsumed, so normal D-pad handling still
                    // runs after the selection change.
                    false
                }
            }

        }
    }


    class KeyboardHolder(val binding: KeyboardItemHolderBinding) :
        RecyclerView.ViewHolder(binding.root), DpadViewHolder {

        private val animator = ItemAnimator(binding.root)

        init {
            itemView.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    animator.startFocusGainAnimation()
                } else {
                    animator.startFocusLossAnimation()
                }
            }
        }

        fun bind(key: String, big: Boolean, keyboardKeyPressListener: KeyboardKeyPressListener?) {
            binding.title.text = key
            if (big) {
                // Numeric keys get a fixed height from dimen72dp and the font_xl text size, while
                // other keys wrap their content.
                binding.root.layoutParams.height =
                    binding.root.context.resources.getDimension(R.dimen.dimen72dp).toInt()
                binding.root.setTextSize(binding.root.context.resources.getDimension(R.dimen.font_xl))
            } else {
                binding.root.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }

            // The listener is set on every bind so the click reports the key now bound to this
            // reused view.
            binding.root.setOnClickListener {
                keyboardKeyPressListener?.onKeyPressed(key)
            }
        }
        fun recycle() {
            // Called from onViewRecycled to cancel the focus animator before the view is reused.
            animator.cancel()
        }
    }


}
