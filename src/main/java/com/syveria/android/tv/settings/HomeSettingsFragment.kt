/*
 * Builds the TV settings root screen from the preferences XML and turns selected entries into
 * navigation actions, a build-date summary and a logout confirmation. onCreatePreferences runs
 * first and attaches a click listener to each preference it can find by key; preferences missing
 * from the XML are skipped. The logout path shows an option dialog whose selection callback clears
 * the stored access token and resets the navigation back stack to the loading destination.
 * onViewCreated adds left padding to the list, and onResume asks a hosting HomeActivity to show
 * its navigation bar.
 */
package com.syveria.android.tv.settings

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import androidx.navigation.NavOptions
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.HomeActivity
import com.syveria.android.tv.R
import com.syveria.android.tv.widget.dialog.OptionDialogFragment
import com.syveria.android.tv.widget.dialog.OptionDialogType
import com.syveria.android.tv.widget.dialog.OptionListItem

class HomeSettingsFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences, rootKey)

        // Returning true from each listener marks the click as handled, so the preference's own
        // default action does not run as well.
        findPreference<PreferenceScreen>("prefs_general_fragment")?.let { preference ->
            preference.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                findNavController().navigate(R.id.nav_settings_general)
                true
            }
        }

        findPreference<PreferenceScreen>("prefs_video_settings_fragment")?.let { preference ->
            preference.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                findNavController().navigate(R.id.nav_settings_video)
                true
            }
        }

        findPreference<PreferenceScreen>("prefs_voucher_redeem")?.let { preference ->
            preference.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                // The settings_voucher_redeem flag tells the redeem-code destination that it was
                // opened from settings rather than from another entry point.
                val args = Bundle()
                args.putBoolean("settings_voucher_redeem", true)
                findNavController().navigate(R.id.nav_redeem_code, args)
                true
            }
        }

        // The summary is set once, when the preferences are created, and is not refreshed while
        // the screen stays open.
        findPreference<PreferenceScreen>("settings_build_date_time")?.let { preference ->
            preference.summary = StoreKey.BUILD_DATE_TIME.asString()
        }

        findPreference<PreferenceScreen>("settings_logout")?.let { preference ->
            preference.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                // A new dialog is built on every click, so no selection state carries over from an
                // earlier logout attempt.
                val fragment = OptionDialogFragment()
                val options = arrayListOf(
                    OptionListItem("1", getString(com.syveria.resources.R.string.logout_action_yes)),
                    OptionListItem("2", getString(com.syveria.resources.R.string.logout_action_no))
                )

                val args = Bundle()
                // The dialog reads its type, title, message and option list from these argument
                // keys.
                args.putSerializable("type", OptionDialogType.CONFIRM)
                args.putString("title", getString(com.syveria.resources.R.string.logout))
                args.putString("message", getString(com.syveria.resources.R.string.logout_confirm_summary))
                args.putParcelableArrayList("options", options)

                fragment.apply {
                    arguments = args
                    selectionListener = SharedCallback { selection: Int ->
                        when (selection) {
                            // Only selection 0 logs out, by clearing the access token and then
                            // navigating; any other value falls through and only dismisses the
                            // dialog.
                            0 -> {
                                StoreKey.AUTH_ACCESS_TOKEN.removeStoreKey()

                                // The explicit this@HomeSettingsFragment is needed because inside
                                // apply the receiver is the dialog fragment.
                                this@HomeSettingsFragment.findNavController().navigate(
                                    R.id.nav_loading,
                                    args = null,
                                    navOptions = NavOptions.Builder().apply {
                                        // Single-top stops a second loading destination from being
                                        // stacked. Popping up to tv_navigation_root inclusively,
                                        // without saving state, leaves loading as the only entry,
                                        // so Back cannot return to the logged-out settings.
                                        setLaunchSingleTop(true)
                                        setPopUpTo(R.id.tv_navigation_root, true, false)
                                    }.build()
                                )
                            }
                        }

                        // Dismissal runs after every selection, including after the logout
                        // navigation has been started.
                        fragment.dismiss()
                    }
                }

                // Showing the dialog through childFragmentManager ties it to this fragment's
                // lifecycle rather than to the activity.
                fragment.show(childFragmentManager, "OptionDialog")
                true
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the start (left) edge is padded, converting the dimension from pixels to an int;
        // the other three sides are set to zero.
        view.setPadding(
            resources.getDimension(com.syveria.resources.R.dimen.dimen54dp).toInt(),
            0,
            0,
            0
        )
    }

    /**
     * The as? cast turns this into a no-op when the fragment is hosted by any activity other than
     * HomeActivity.
     */
    override fun onResume() {
        super.onResume()
        (activity as? HomeActivity)?.showNavigationBar()
    }
}
