/*
 * Shows a titled horizontal row of account profiles inside an outer D-pad-driven list, using a
 * nested DpadRecyclerView whose items come from ProfileNestedAdapter. The constructor sets item
 * spacing and applies the layout direction and scroll limit from the config. After that, bind
 * fills in the title and subtitle, passes the profile list and both callbacks to the adapter, and
 * installs a key interceptor. The interceptor sends a left press on the first item to the config's
 * focus-out listener. Selection changes from the outer list run ListAnimator, and recycle removes
 * the interceptor, cancels the animation and clears the item.
 */
package com.syveria.android.tv.adapter.holder.profile

import android.view.KeyEvent
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.rubensousa.dpadrecyclerview.SubPositionAlignment
import com.rubensousa.dpadrecyclerview.spacing.DpadLinearSpacingDecoration
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.AccountProfileModel
import com.syveria.android.tv.databinding.MovieCastAdapterListBinding
import com.syveria.android.tv.keycodeLeftDpad
import com.syveria.android.tv.widget.HorizontalListConfig
import com.syveria.android.tv.widget.common.LimitedScrollBehavior
import com.syveria.android.tv.widget.common.ListAnimator
import com.syveria.android.tv.widget.common.ListModel
import timber.log.Timber

class ProfileHorizontalListHolder(
    private val binding: MovieCastAdapterListBinding,
    private val config: HorizontalListConfig
) : RecyclerView.ViewHolder(binding.root), DpadViewHolder {

    val recyclerView = binding.recyclerView
    val adapter = ProfileNestedAdapter(config)
    private val animator = ListAnimator(recyclerView, binding.textView, binding.textSubTitle)

    var item: ListModel? = null
    /**
     * Built once and returned on every call, with the alignment tied to the inner recycler view's
     * id rather than to the whole row.
     */
    private val alignments = listOf(SubPositionAlignment(alignmentViewId = recyclerView.id))

    init {
        recyclerView.addItemDecoration(
            DpadLinearSpacingDecoration.create(
                itemView.resources.getDimensionPixelOffset(com.syveria.resources.R.dimen.dimen10dp)
            )
        )
        // Config is applied only here, so a holder keeps the layout direction and scroll behavior
        // it was created with; bind never reapplies them.
        applyConfig(config)
    }

    override fun onViewHolderSelected() {
        super.onViewHolderSelected()
        animator.startSelectionAnimation()
    }

    override fun onViewHolderDeselected() {
        super.onViewHolderDeselected()
        animator.startDeselectionAnimation()
    }

    override fun getSubPositionAlignments(): List<SubPositionAlignment> {
        return alignments
    }

    fun bind(
        item: ListModel,
        callback: SharedCallback<AccountProfileModel>?,
        longPressCallback: SharedCallback<AccountProfileModel>?
    ) {
        this.item = item
        binding.textView.text = item.title
        // The subtitle view is hidden when subTitle is null, and its text is still assigned, so
        // the view is cleared either way.
        binding.textSubTitle.isVisible = item.subTitle != null
        binding.textSubTitle.text = item.subTitle
        @Suppress("UNCHECKED_CAST")
        (item.data as? List<AccountProfileModel>)?.let {
            adapter.replaceList(it, callback, longPressCallback)
        }
        // Each bind sets a new interceptor that replaces the previous one.
        binding.recyclerView.setOnKeyInterceptListener(object :
            DpadRecyclerView.OnKeyInterceptListener {
            override fun onInterceptKeyEvent(event: KeyEvent): Boolean {
                Timber.v("Holder Key: ${event.keyCode} Holder: ${binding.recyclerView.selectedPosition}")
                // Keys are consumed only while position 0 is selected; returning false everywhere
                // else lets the inner list handle its own navigation.
                if (binding.recyclerView.selectedPosition == 0) {
                    when {
                        event.keycodeLeftDpad() -> {
                            // Pressing left on the first item moves focus out of the list
                            config.focusOutListener?.onFocusOutListener()
                            return true
                        }

                        else -> return false
                    }
                }
                return false
            }
        })
    }

    fun recycle() {
        binding.recyclerView.setOnKeyInterceptListener(null)
        animator.cancel()
        item = null
    }

    private fun applyConfig(config: HorizontalListConfig) {
        if (config.reverseLayout) {
            recyclerView.reverseLayout = true
        }
        if (config.isScrollSpeedLimited) {
            setupSlowScrollingBehavior()
        }
    }

    private fun setupSlowScrollingBehavior() {
        // The limit is passed as a lambda, so it reads the width when it is called rather than
        // here, before layout, when the width can still be 0.
        LimitedScrollBehavior().setup(recyclerView, {
            recyclerView.width / 2
        })
    }
}
