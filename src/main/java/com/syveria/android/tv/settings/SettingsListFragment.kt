/*
 * Shows the top-level settings menu as a D-pad list and routes each selection. onViewCreated
 * builds a fixed list of ListSettingModel rows and hands it to SettingListAdapter, with this
 * fragment as the listener. Clicking a row calls onSettingItemSelected, which either navigates to
 * a destination by id or, for the logout row, asks for confirmation. Pressing left on the list
 * opens the navigation bar through a key intercept that onResume installs and onPause removes.
 * binding is set in onCreateView and is read null-safely everywhere.
 */
package com.syveria.android.tv.settings

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.rubensousa.dpadrecyclerview.spacing.DpadLinearSpacingDecoration
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.R
import com.syveria.android.tv.databinding.SettingHolderBinding
import com.syveria.android.tv.databinding.SettingListFragmentBinding
import com.syveria.android.tv.fragment.BaseFragment
import com.syveria.android.tv.keycodeLeftDpad
import com.syveria.android.tv.widget.dialog.OptionDialogFragment
import com.syveria.android.tv.widget.dialog.OptionDialogType
import com.syveria.android.tv.widget.dialog.OptionListItem

class SettingsListFragment : BaseFragment(), SettingItemListener {
    private var binding: SettingListFragmentBinding? = null

    override fun hasNavigationBar(): Boolean {
        return true
    }


    /**
     * Moves focus to the list so that D-pad input reaches its rows.
     */
    override fun fragmentFocusEnter() {
        binding?.recyclerView?.requestFocus()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = SettingListFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The first four rows carry navigation ids. The last three are built with named arguments
        // and no id, so selecting any of them falls to the else branch of onSettingItemSelected.
        // The version and build-time rows show values read from StoreKey as their subtitles.
        val modelList = listOf(
            ListSettingModel(
                R.id.nav_settings_general,
                getString(R.string.settings_general),
                getString(R.string.settings_general_summary),
                R.drawable.prefs_settings
            ),
            ListSettingModel(
                R.id.nav_redeem_code,
                getString(R.string.common_redeem_voucher),
                getString(R.string.settings_redeem_voucher_summary),
                R.drawable.ic_voucher_redeem,
            ),
            ListSettingModel(
                R.id.nav_settings_video,
                getString(R.string.settings_video_quality),
                getString(R.string.settings_video_quality_summary),
                R.drawable.ic_settings_automation
            ),

            ListSettingModel(
                R.id.nav_settings_test,
                getString(R.string.prefs_ab_test),
                getString(R.string.prefs_ab_test_summary),
                R.drawable.ic_settings_automation
            ),

            ListSettingModel(
                title = getString(R.string.logout),
                subTitle = getString(R.string.logout_summary),
                res = R.drawable.ic_logout
            ),
            ListSettingModel(
                title = getString(R.string.common_version),
                subTitle = StoreKey.BUILD_VERSION.asString(),
                res = R.drawable.ic_info_circle
            ),
            ListSettingModel(
                title = getString(R.string.prefs_build_date_time),
                subTitle = StoreKey.BUILD_DATE_TIME.asString(),
                res = R.drawable.ic_clock_2
            )
        )

        // With no item animator, rows are shown and updated without change animations.
        binding?.recyclerView?.itemAnimator = null
        binding?.recyclerView?.addItemDecoration(
            DpadLinearSpacingDecoration.create(
                resources.getDimensionPixelOffset(R.dimen.dimen8dp)
            )
        )
        val adapter = SettingListAdapter(modelList, this@SettingsListFragment)
        binding?.recyclerView?.adapter = adapter
        binding?.recyclerView?.requestFocus()
    }

    override fun onResume() {
        super.onResume()
        // While the screen is resumed, a left D-pad key on the list opens the navigation bar.
        // Returning true consumes the event so the list does not handle it as well, and returning
        // false leaves every other key to the list.
        binding?.recyclerView?.setOnKeyInterceptListener(object : DpadRecyclerView.OnKeyInterceptListener {
            override fun onInterceptKeyEvent(event: KeyEvent): Boolean {
                if (event.keycodeLeftDpad()) {
                    openNavigationBar()
                    return true
                }
                return false
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // Clearing the listener while paused stops left presses from opening the navigation bar
        // when this screen is not in front; onResume installs a fresh one.
        binding?.recyclerView?.setOnKeyInterceptListener(null)
    }

    override fun onSettingItemSelected(model: ListSettingModel) {
        // The general, video and test rows open their destinations with no arguments. The redeem
        // row also passes settings_voucher_redeem = true in its arguments.
        when (model.id) {
            R.id.nav_settings_general,
            R.id.nav_settings_video,
            R.id.nav_settings_test
            -> findNavController().navigate(model.id)

            R.id.nav_redeem_code -> findNavController().navigate(
                model.id,
                Bundle().apply { putBoolean("settings_voucher_redeem", true) })

            else -> {
                // Rows without a destination are told apart only by title. Only the logout row
                // reacts, so clicking the version or build-time row does nothing.
                if (model.title == getString(R.string.logout)) {
                    val dialog = OptionDialogFragment()
                    // "1" and "2" are the option values, but the callback receives the option's
                    // position, so yes is 0 and no is 1.
                    val dialogList = arrayListOf(
                        OptionListItem("1", getString(R.string.logout_action_yes)),
                        OptionListItem("2", getString(R.string.logout_action_no))
                    )
                    dialog.arguments = Bundle().apply {
                        putSerializable("type", OptionDialogType.CONFIRM)
                        putString("title", getString(R.string.logout))
                        putString("message", getString(R.string.logout_confirm_summary))
                        putParcelableArrayList("options", dialogList)
                    }
                    dialog.selectionListener = SharedCallback {
                        // Index 0 is the "yes" option
                        if (it == 0) {
                            // The token is removed before navigating. Navigation then opens the
                            // loading screen and pops everything up to and including
                            // tv_navigation_root, so Back cannot return to settings.
                            StoreKey.AUTH_ACCESS_TOKEN.removeStoreKey()
                            findNavController().navigate(R.id.nav_loading, null,
                                NavOptions.Builder().setLaunchSingleTop(true)
                                    .setPopUpTo(R.id.tv_navigation_root, true).build()
                            )
                        }
                        // Runs for both answers; on no, only the dialog closes.
                        dialog.dismiss()
                    }
                    dialog.show(childFragmentManager, "OptionDialog")
                }


            }
        }
    }


    /**
     * Shows a fixed list of rows and reports clicks to the listener; the list is never changed
     * after construction.
     */
    class SettingListAdapter(
        private val items: List<ListSettingModel>, private val listener: SettingItemListener
    ) : RecyclerView.Adapter<SettingListAdapter.SettingViewHolder>() {
        class SettingViewHolder(private val binding: SettingHolderBinding) :
            RecyclerView.ViewHolder(binding.root), DpadViewHolder {

            fun bindData(model: ListSettingModel) {
                binding.title.text = model.title
                binding.subTitle.text = model.subTitle
                binding.imageView.setImageResource(model.res)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingViewHolder {
            val binding = SettingHolderBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return SettingViewHolder(binding)
        }

        override fun onBindViewHolder(holder: SettingViewHolder, position: Int) {
            holder.bindData(items[position])
            // The click listener is set again on every bind and captures position. It still points
            // at the right row because items never changes.
            holder.itemView.setOnClickListener {
                listener.onSettingItemSelected(items[position])
            }
        }

        override fun getItemCount(): Int = items.size
    }
}
