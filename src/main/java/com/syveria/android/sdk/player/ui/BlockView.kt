/*
 * Renders a full-area status or block message. The binding is inflated into this FrameLayout, and
 * show() applies a BlockMessage to it: alignment, title and message text, a foreground image from
 * a URL or resource, a background from a URL or drawable, up to two buttons and an optional device
 * footer. After that it makes the root visible. hide and isShowing work on root visibility, while
 * hideShowAlpha changes only alpha, so a view faded to 0 still reports as showing.
 */
package com.syveria.android.sdk.player.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.LinearLayoutCompat
import com.bumptech.glide.Glide
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.databinding.BlockViewBinding
import com.syveria.android.sdk.player.model.BlockMessage
import com.syveria.android.sdk.utils.StoreKey

class BlockView : FrameLayout {
    /**
     * Inflated with attachToRoot true in a property initializer, which runs before any constructor
     * body, so the binding exists before initView.
     */
    private val binding = BlockViewBinding.inflate(
        LayoutInflater.from(context),
        this,
        true,
    )
    constructor(context: Context) : this(context, null, 0) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context, attrs)
    }

    fun show(state: BlockMessage) {
        binding.apply {
            root.setBackgroundColor(state.backgroundColor)

            // Only CENTER and TOP change alignment; any other gravity keeps whatever alignment the
            // previous show call set.
            if (state.gravity == Gravity.CENTER) {
                (rootContainerView.layoutParams as? FrameLayout.LayoutParams)?.let {
                    it.gravity = Gravity.CENTER
                }
                binding.textTitle.gravity = Gravity.CENTER
                binding.textSubTitle.gravity = Gravity.CENTER
                // Assigning layoutParams back makes the view pick up the changed gravity on its
                // next layout.
                binding.imageView.layoutParams =
                    binding.imageView.layoutParams.also {
                        (it as? LinearLayoutCompat.LayoutParams)?.gravity = Gravity.CENTER_HORIZONTAL
                    }
            } else if (state.gravity == Gravity.TOP) {
                (rootContainerView.layoutParams as? LayoutParams)?.let {
                    it.gravity = Gravity.TOP
                }
                binding.imageView.layoutParams =
                    binding.imageView.layoutParams.also {
                        (it as? LinearLayoutCompat.LayoutParams)?.gravity = Gravity.START
                    }
                binding.textTitle.gravity = Gravity.START
                binding.textSubTitle.gravity = Gravity.START
            }
            textTitle.text = state.title
            // A null or blank title is hidden; the message text is set but its visibility is never
            // changed here.
            textTitle.visibility =
                if (!state.title.isNullOrBlank()) View.VISIBLE else View.GONE
            textSubTitle.text = state.message

            // Image precedence is URL, then resource icon, then none; a failed URL load falls back
            // to the placeholder drawable.
            if (state.imageUrl != null) {
                imageView.visibility = View.VISIBLE
                Glide
                    .with(this@BlockView)
                    .load(state.imageUrl)
                    .error(com.syveria.resources.R.drawable.ic_channel_placeholder_sm)
                    .into(imageView)
            } else if (state.icon != null) {
                binding.imageView.visibility = View.VISIBLE
                binding.imageView.setImageResource(state.icon!!)
            } else {
                // Clearing cancels any earlier Glide request, so a late result cannot fill the now
                // hidden image.
                Glide.with(this@BlockView)
                    .clear(binding.imageView)
                binding.imageView.visibility = View.GONE
            }

            // into returns the target, so this is non-null exactly when a background URL was
            // given, and then the drawable is ignored.
            val backgroundRequestManager = state.backgroundImageUrl?.let {
                binding.backgroundImageView.visibility = View.VISIBLE   // show
                Glide
                    .with(this@BlockView)
                    .load(it)
                    .error(com.syveria.resources.R.drawable.ic_channel_placeholder_sm)
                    .into(binding.backgroundImageView)
            }

            if (backgroundRequestManager == null) {
                state.backgroundImageDrawable?.let { drawable ->
                    binding.backgroundImageView.visibility = View.VISIBLE   // show
                    binding.backgroundImageView.setImageDrawable(drawable)
                } ?: run {
                    binding.backgroundImageView.visibility = View.GONE
                }
            }

            if (state.primaryClickListener != null) {
                binding.btnPrimary.text = state.primaryTitle
                binding.btnPrimary.setOnClickListener(state.primaryClickListener)
                binding.btnPrimary.visibility = View.VISIBLE
                // The primary button takes focus so key or D-pad input lands on it first.
                binding.btnPrimary.requestFocus()
            } else binding.btnPrimary.visibility = View.GONE

            if (state.secondaryClickListener != null) {
                binding.btnSecondary.text = state.secondaryTitle
                binding.btnSecondary.setOnClickListener(state.secondaryClickListener)
                binding.btnSecondary.visibility = View.VISIBLE
            } else binding.btnSecondary.visibility = View.GONE

            // The footer shows the account username and the stored Ethernet MAC; a textSize of 14
            // sets both values to 14sp.
            if (state.footerEnabled) {
                binding.deviceInfoView.visibility = View.VISIBLE
                deviceTitleValue.text = SharedManager.authAccount()?.username
                deviceMacAddressValue.text = StoreKey.SYVERIA_ETH_MAC_ADDRESS.asString()
                state.textSize?.let {
                    deviceTitleValue.textSize = it.toFloat()
                    deviceMacAddressValue.textSize = it.toFloat()
                }
            } else binding.deviceInfoView.visibility = View.GONE
            binding.root.visibility = View.VISIBLE
        }
    }

    fun hide() {
        binding.root.visibility = View.GONE
    }

    fun isShowing(): Boolean = binding.root.visibility != View.GONE

    /**
     * Changes only alpha; layout space and the isShowing result stay the same.
     */
    fun hideShowAlpha(visible: Boolean) {
        if (visible) {
            binding.root.alpha = 1.0F
        } else {
            binding.root.alpha = 0.0F
        }
    }

    private fun initView(context: Context, attrs: AttributeSet?) {

    }
}
