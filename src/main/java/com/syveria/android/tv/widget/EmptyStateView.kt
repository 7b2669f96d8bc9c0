/*
 * Shows an empty or error state: show(EmptyStateData) sets the background, alignment, title,
 * message, the optional button and the icon, then makes the root visible, and hide() collapses it.
 * Separately, setTitle and setMessage store strings that the no-argument show() copies into the
 * same text views, leaving visibility, button and icon untouched.
 */
package com.syveria.android.tv.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.syveria.android.sdk.widget.EmptyStateData
import com.syveria.android.tv.databinding.EmptyStateViewBinding

class EmptyStateView : FrameLayout {
    private val binding: EmptyStateViewBinding

    private var title: String? = null
    private var message: String? = null
    private var primaryCallback: View.OnClickListener? = null
    private var secondaryCallback: View.OnClickListener? = null
    private var primaryTitle: String? = null
    private var secondaryTitle: String? = null



    constructor(context: Context): super(context) {
        binding = EmptyStateViewBinding.inflate(LayoutInflater.from(context), this, true)
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        binding = EmptyStateViewBinding.inflate(LayoutInflater.from(context), this, true)
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(
        context,
        attrs,
        defStyleAttr
    ) {
        binding = EmptyStateViewBinding.inflate(LayoutInflater.from(context), this, true)
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {

    }
    fun show(state: EmptyStateData) {
       binding.root.setBackgroundColor(state.backgroundColor)

        // Only CENTER and TOP change the layout, and any other gravity value leaves the container,
        // divider and text alignment as the previous call set them. CENTER hides the divider and
        // centers both texts, while TOP aligns them to the start.
        if (state.gravity == Gravity.CENTER){
            // The safe cast yields null when the container's params are not the FrameLayout type,
            // and then only the text alignment changes.
            val params = binding.rootContainerView.layoutParams as? LayoutParams
            params?.gravity = Gravity.CENTER
            binding.emptyIvDivider.visibility = GONE
            binding.textTitle.gravity = Gravity.CENTER
            binding.textSubTitle.gravity = Gravity.CENTER

        }else if (state.gravity == Gravity.TOP){
            val params = binding.rootContainerView.layoutParams as? LayoutParams
            params?.gravity = Gravity.TOP
            binding.textTitle.gravity = Gravity.START
            binding.textSubTitle.gravity = Gravity.START
        }


        binding.textTitle.text = state.title
        binding.textSubTitle.text = state.message

        if (state.primaryClickListener != null) {
            binding.btnSubmit.setOnClickListener(state.primaryClickListener)
            binding.btnSubmit.visibility = VISIBLE
            // Focus moves to the button so the D-pad lands on it as soon as the state is shown.
            binding.btnSubmit.requestFocus()
        }else{
            binding.btnSubmit.visibility = GONE
        }


        // icon is a drawable resource id, and without one the image view is cleared with resource
        // 0 and collapsed, so no image from an earlier call remains.
        state.icon?.let {
            binding.imageView.visibility = VISIBLE
            binding.imageView.setImageResource(it)
        } ?: run {
            binding.imageView.visibility = GONE
            binding.imageView.setImageResource(0)
        }

        binding.root.visibility = VISIBLE
    }

    fun hide(){
        binding.root.visibility = GONE
    }

    fun build(): EmptyStateView{
        return this
    }

    /**
     * Stores the title for the no-argument show(), and nothing is displayed until that call.
     */
    fun setTitle(title: String): EmptyStateView {
        this.title = title
        return this
    }

    fun setMessage(message: String): EmptyStateView {
        this.message = message
        return this
    }

    fun setErrorCode(code: String): EmptyStateView{
        return this
    }

    fun show() {
        binding.textTitle.text = title
        binding.textSubTitle.text = message
    }

    fun setGravity(gravity: Gravity): EmptyStateView {
        return this
    }

}
