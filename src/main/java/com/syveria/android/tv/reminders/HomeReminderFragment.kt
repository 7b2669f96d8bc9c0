/*
 * Shows the upcoming reminders in a D-pad list on the home screen, or an empty-state card when
 * none remain. The view is inflated into a nullable binding, then decorated and filled in
 * onViewCreated. Focus is requested unless the arguments carry NAVIGATION_HOT_RELOAD. Choosing a
 * reminder asks for confirmation, then deletes it through RemindersManager and rebuilds the list.
 * While the fragment is resumed, a left D-pad press opens the navigation bar.
 */
package com.syveria.android.tv.reminders

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.spacing.DpadLinearSpacingDecoration
import com.syveria.android.sdk.widget.EmptyStateData
import com.syveria.android.tv.adapter.EmptyStateAdapter
import com.syveria.android.tv.databinding.HomeReminderFragmentBinding
import com.syveria.android.tv.fragment.BaseFragment
import com.syveria.android.tv.keycodeLeftDpad
import com.syveria.android.tv.utils.RemindersManager
import com.syveria.android.tv.widget.dialog.OptionListItem
import com.syveria.resources.R

import java.util.Date

class HomeReminderFragment : BaseFragment() {

    private var _binding: HomeReminderFragmentBinding? = null
    /**
     * Throws IllegalStateException when read while _binding is null, such as before onCreateView,
     * so callbacks that can run outside that window use _binding with safe calls.
     */
    private val binding get() = checkNotNull(_binding)

    override fun hasNavigationBar(): Boolean = true

    override fun fragmentFocusRedirect() {
        // Removing the flag first means an explicit redirect always requests focus, even when the
        // fragment was opened with NAVIGATION_HOT_RELOAD.
        arguments?.remove("NAVIGATION_HOT_RELOAD")
        performFocusRequest()
    }

    private fun performFocusRequest() {
        if (arguments?.containsKey("NAVIGATION_HOT_RELOAD") != true) {
            _binding?.recyclerView?.requestFocus()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = HomeReminderFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val spacingDecoration = resources.getDimensionPixelOffset(R.dimen.dimen4dp)
        binding.recyclerView.addItemDecoration(
            DpadLinearSpacingDecoration.create(
                spacingDecoration,
                0
            )
        )

        loadReminders()
        performFocusRequest()
    }

    private fun loadReminders() {
        // Only reminders strictly later than the current millisecond are kept, earliest first, so
        // one due exactly now is already dropped.
        val now = Date().time
        val reminders = RemindersManager.getReminders()
            .filter { it.time > now }
            .sortedBy { it.time }

        if (reminders.isEmpty()) {
            val emptyStateAdapter = EmptyStateAdapter {
            }
            emptyStateAdapter.submitList(
                mutableListOf(
                    EmptyStateData(
                        gravity = 17,
                        icon = com.syveria.android.tv.R.drawable.emty_state_reminders,
                        title = "",
                        message = getString(R.string.reminders_empty_message)
                    )
                )
            )
            _binding?.recyclerView?.adapter = emptyStateAdapter
        } else {
            // The click callback receives the tapped reminder as it. The dialog lists Yes before
            // No, so index 0 means the user confirmed the cancellation.
            val adapter = ReminderAdapter {
                showDialog(
                    getString(R.string.home_reminders),
                    getString(R.string.reminder_cancel_message),
                    arrayListOf(
                        OptionListItem("1", getString(R.string.locale_yes)),
                        OptionListItem("2", getString(R.string.locale_no))
                    ),
                ) { selected ->
                    if (selected == 0) {
                        RemindersManager.deleteReminder(requireContext(), it)
                        // Reloading reads RemindersManager again, so the deleted item disappears,
                        // and removing the last one switches the list to the empty-state adapter.
                        loadReminders()
                    }
                }
            }
            adapter.submitList(reminders)
            binding.recyclerView.adapter = adapter
        }
    }

    override fun onResume() {
        super.onResume()
        // The listener is set on every resume and cleared on pause, so left presses open the
        // navigation bar only while the fragment is in the foreground. Returning true consumes the
        // key, and any other key is passed on to the list.
        _binding?.recyclerView?.setOnKeyInterceptListener(object :
            DpadRecyclerView.OnKeyInterceptListener {
            override fun onInterceptKeyEvent(event: KeyEvent): Boolean {
                return if (event.keycodeLeftDpad()) {
                    openNavigationBar()
                    true
                } else {
                    false
                }

            }
        })
    }

    override fun onPause() {
        super.onPause()
        _binding?.recyclerView?.setOnKeyInterceptListener(null)
    }


}
