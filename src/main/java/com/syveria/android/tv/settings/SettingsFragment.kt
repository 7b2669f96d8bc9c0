/*
 * Builds the TV settings screen as a single list: one ConcatAdapter holds a header adapter per
 * section plus one PreferenceScreenListItem adapter per row. setupUi fills it through
 * reloadSettings, which calls generalSettings and then videoSettings, so row order, and therefore
 * row positions, follow that call order and the feature flags checked along the way. Each row's
 * click handler writes a StoreKey value, updates its SettingModelItem and refreshes that row's
 * adapter. Focus and the left-key hook are managed across onResume and onPause, and the arguments
 * bundle carries one-shot flags such as "NAVIGATION_HOT_RELOAD" and "selection".
 */
package com.syveria.android.tv.settings

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ConcatAdapter
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.spacing.DpadLinearSpacingDecoration
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.network.OmsManager
import com.syveria.android.sdk.network.response.BaseResponse
import com.syveria.android.sdk.utils.StoreKey.AUTH_ACCESS_TOKEN
import com.syveria.android.sdk.utils.StoreKey.PLAYER_DEBUG_WINDOW
import com.syveria.android.sdk.utils.StoreKey.PLAYER_PREFER_AUDIO_LANGUAGE
import com.syveria.android.sdk.utils.StoreKey.PLAYER_SUB_TITLE_DEFAULT_LANGUAGE
import com.syveria.android.sdk.utils.StoreKey.PREFS_ADULT_CONTENT
import com.syveria.android.sdk.utils.StoreKey.PREFS_LANGUAGE_LOCALE
import com.syveria.android.sdk.utils.StoreKey.PREFS_LOCATION_COUNTRY
import com.syveria.android.sdk.utils.StoreKey.PREFS_SAFE_PADDING
import com.syveria.android.sdk.utils.StoreKey.PREFS_SPORT_TURBO_SPEED
import com.syveria.android.sdk.utils.StoreKey.UI_ANIMATION
import com.syveria.android.sdk.utils.StoreKey.UI_CHANNEL_CHANGE_UP_DOWN
import com.syveria.android.sdk.utils.StoreKey.VIDEO_ASPECT_RATIO
import com.syveria.android.tv.keycodeLeftDpad
import com.syveria.android.tv.databinding.FragmentSettingsBinding
import com.syveria.android.tv.fragment.BaseFragment
import com.syveria.android.tv.fragment.LockFragment
import com.syveria.android.tv.settings.header.PreferenceListHeader
import com.syveria.android.tv.settings.header.PreferenceScreenListItem
import com.syveria.android.tv.widget.dialog.OptionListItem
import com.syveria.resources.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Settings screen fragment; its rows are rebuilt from stored preferences each time the view is set
 * up.
 */
class SettingsFragment : BaseFragment() {

    /**
     * Inflated once and kept, so a later onCreateView returns the same view tree, which is why
     * setupUi checks whether the spacing decoration is already there.
     */
    private var binding: FragmentSettingsBinding? = null
    /**
     * Isolated view types keep each section adapter's view type numbers apart, so header and row
     * adapters never share view holders even if they use the same type integers.
     */
    private val adapter = ConcatAdapter(
        ConcatAdapter.Config.Builder()
            .setIsolateViewTypes(true)
            .build()
    )

    /**
     * Defaults to true both when there are no arguments and when the "optionNavigationBar" key is
     * absent.
     */
    override fun hasNavigationBar(): Boolean {
        return arguments?.getBoolean("optionNavigationBar", true) ?: true
    }

    /**
     * Removes the hot reload flag first, so performFocusRequest always moves focus to the list on
     * a redirect.
     */
    override fun fragmentFocusRedirect() {
        arguments?.remove("NAVIGATION_HOT_RELOAD")
        performFocusRequest()
    }

    /**
     * The list takes focus only when "NAVIGATION_HOT_RELOAD" is absent from the arguments.
     */
    private fun performFocusRequest() {
        val isHotReload = arguments?.containsKey("NAVIGATION_HOT_RELOAD") == true
        if (!isHotReload) {
            binding?.recyclerView?.requestFocus()
        }
    }

    /**
     * Unlike fragmentFocusRedirect, this keeps the hot reload flag, so entering with the flag set
     * leaves focus where it is.
     */
    override fun fragmentFocusEnter() {
        performFocusRequest()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reuses the existing binding rather than inflating a second layout when the view is
        // recreated.
        if (binding == null) {
            binding = FragmentSettingsBinding.inflate(inflater, container, false)
        }

        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUi()
    }

    override fun onResume() {
        super.onResume()
        // Installed on resume and cleared in onPause, so the list intercepts keys only while the
        // fragment is resumed.
        binding?.recyclerView?.setOnKeyInterceptListener(object :
            DpadRecyclerView.OnKeyInterceptListener {
            override fun onInterceptKeyEvent(event: KeyEvent): Boolean {
                // A left press opens the navigation bar and is consumed only when this screen has
                // one; otherwise returning false lets the list handle the key itself.
                if (event.keycodeLeftDpad() && hasNavigationBar()) {
                    openNavigationBar()
                    return true
                }

                return false
            }
        })

        // Posted so the focus request runs after the list has been laid out.
        binding?.recyclerView?.post {
            performFocusRequest()
        }


        // Records a "Settings" analytics view on every resume, not just the first.
        Countly.sharedInstance()?.views()?.recordView("Settings")
    }

    override fun onPause() {
        super.onPause()
        binding?.recyclerView?.setOnKeyInterceptListener(null)
    }

    private fun setupUi() {
        binding?.recyclerView?.apply {
            // No item animator, so the notifyItemChanged calls in click handlers redraw a row
            // without a change animation.
            itemAnimator = null
            // Guards against stacking a second spacing decoration when the kept binding's list is
            // set up again.
            if (itemDecorationCount == 0) {
                addItemDecoration(
                    DpadLinearSpacingDecoration.create(resources.getDimensionPixelOffset(R.dimen.dimen8dp))
                )
            }
        }
        // Passing -1 builds the rows without restoring any selection.
        reloadSettings(-1)

        // Posted so the selection is applied after the rebuilt adapter is attached; the
        // "selection" argument is removed so the jump happens only once. With the header at 0,
        // network at 1, location at 2 and language at 3, index 4 is the first row after language:
        // the adult row when the safe padding row is not shown.
        binding?.recyclerView?.post {
            if (arguments?.getString("selection") == "18+") {
                arguments?.remove("selection")
                binding?.recyclerView?.setSelectedPosition(4)
            }
        }
    }

    private fun reloadSettings(indexPosition: Int) {
        // Removes every existing section before rebuilding, so calling this again does not
        // duplicate rows.
        adapter.adapters.forEach { adapter.removeAdapter(it) }
        generalSettings(adapter)
        videoSettings(adapter)
        binding?.recyclerView?.adapter = adapter
        // -1 means no position to restore; any other index is scrolled to and selected after the
        // list updates.
        if (indexPosition != -1) {
            binding?.recyclerView?.post {
                binding?.recyclerView?.scrollToPosition(indexPosition)
                binding?.recyclerView?.setSelectedPosition(indexPosition)
            }
        }
    }

    /**
     * Adds the general section: header, network, location, language, then the optional safe
     * padding, adult and animation rows, then channel navigation, date and time, and logout.
     */
    private fun generalSettings(adapter: ConcatAdapter) {
        val header = PreferenceListHeader()
        header.sectionTitle = getString(R.string.prefer_general_settings_title)
        header.sectionSubTitle = getString(R.string.prefer_general_settings_summary)
        adapter.addAdapter(header)

        // -----------------------------------------------------------------------------------------
        // Network Settings
        // -----------------------------------------------------------------------------------------
        adapter.addAdapter(PreferenceScreenListItem().apply {
            item = SettingModelItem().apply {
                title = getString(R.string.prefs_network_settings)
                subTitle = getString(R.string.prefs_network_settings_summary)
                iconResource = R.drawable.router
                itemClickListener = {
                    try {
                        // startActivity throws if no activity handles the intent; the exception is
                        // caught and printed, so the click does nothing visible.
                        startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                    }

                }
            }
        })


        // -----------------------------------------------------------------------------------------
        // Location
        // -----------------------------------------------------------------------------------------

        val temp1 = resources.getStringArray(R.array.prefs_countries_title)
        // The two arrays are read as parallel lists: the entry at index i of the titles is shown
        // for the value at index i stored in PREFS_LOCATION_COUNTRY.
        val temp2 = resources.getStringArray(R.array.prefs_countries_values)
        // indexOf returns -1 when the stored country is not in the values array, and the subtitle
        // is then left empty.
        val titleIndex = temp2.indexOf(PREFS_LOCATION_COUNTRY.asString())
        adapter.addAdapter(PreferenceScreenListItem().apply {
            item = SettingModelItem().apply {
                title = getString(R.string.prefs_location)
                subTitle = if (titleIndex >= 0) temp1[titleIndex] else ""
                iconResource = R.drawable.ic_location_pin

                itemClickListener = {
                    showDialog(
                        title = getString(R.string.prefs_location),
                        message = getString(R.string.prefs_location_summary),
                        items = temp1.indices.map { index ->
                            OptionListItem(id = temp2[index], name = temp1[index])
                        },
                    ) { itemPosition ->
                        PREFS_LOCATION_COUNTRY.putString(temp2[itemPosition])
                        // Reads the value back from the store and maps it to its title, which
                        // equals the title at itemPosition once the write has gone through.
                        item?.subTitle = temp1[temp2.indexOf(PREFS_LOCATION_COUNTRY.asString())]
                        // The cache is reset after location, language, adult and animation
                        // changes, but not after the video settings further down.
                        SharedManager.cache.resetCache()
                        // Refreshes position 0 of this row's own adapter, where its single item is
                        // shown.
                        notifyItemChanged(0)
                    }
                }
            }
        })

        // -----------------------------------------------------------------------------------------
        // App Locale / Language
        // -----------------------------------------------------------------------------------------
        adapter.addAdapter(PreferenceScreenListItem().apply {
            // The subtitle is null when the stored locale has no entry in the configured
            // languages.
            item = SettingModelItem().apply {
                title = getString(R.string.prefs_language)
                subTitle = safeLanguageName(PREFS_LANGUAGE_LOCALE.asString())
                iconResource = R.drawable.ic_language

                // Reads the language list at click time, so a missing locale configuration gives
                // an empty option list.
                itemClickListener = {
                    val languages = SharedManager.omsConfiguration.locale?.omsLanguages ?: listOf()
                    showDialog(
                        title = getString(R.string.prefs_language),
                        message = getString(R.string.prefs_language_summary),
                        items = languages.map { OptionListItem(it.value, it.name) },
                    ) { itemPosition ->
                        PREFS_LANGUAGE_LOCALE.putString(languages[itemPosition].value)
                        item?.subTitle = languages[itemPosition].name
                        SharedManager.cache.resetCache()
                        notifyItemChanged(0)
                        // Runs after the new locale is stored and the cache reset, so it acts on
                        // the updated PREFS_LANGUAGE_LOCALE value.
                        updateAppLocale()
                    }
                }
            }
        })

        // -----------------------------------------------------------------------------------------
        // Android TV Safe Padding Settings
        // -----------------------------------------------------------------------------------------
        if (SharedManager.properties.settingsSafePaddingEnabled) {
            // Toggles the stored flag and then reads it back into checked, so the shown state
            // always reflects what was written.
            adapter.addAdapter(PreferenceScreenListItem().apply {
                item = SettingModelItem().apply {
                    title = "Box Safe Padding"
                    subTitle = "Put extra safe padding on box edges. App restart is required to apply changes."
                    iconResource = R.drawable.border_none
                    checked = PREFS_SAFE_PADDING.asBoolean()

                    itemClickListener = {
                        PREFS_SAFE_PADDING.putBoolean(!PREFS_SAFE_PADDING.asBoolean())
                        checked = PREFS_SAFE_PADDING.asBoolean()
                        notifyItemChanged(0)
                    }
                }
            })
        }


        // -----------------------------------------------------------------------------------------
        // Adult content setting
        // -----------------------------------------------------------------------------------------
        if (SharedManager.properties.settingAdultEnabled) {
            // Switching adult content off happens straight away, while switching it on requires
            // the LockFragment callback to fire.
            adapter.addAdapter(PreferenceScreenListItem().apply {
                item = SettingModelItem().apply {
                    title = getString(R.string.prefs_adult_content)
                    subTitle = getString(R.string.prefs_adult_content_summary)
                    iconResource = R.drawable.ic_ban
                    checked = PREFS_ADULT_CONTENT.asBoolean()

                    itemClickListener = {
                        if (PREFS_ADULT_CONTENT.asBoolean()) {
                            PREFS_ADULT_CONTENT.putBoolean(!PREFS_ADULT_CONTENT.asBoolean())
                            checked = PREFS_ADULT_CONTENT.asBoolean()
                            SharedManager.cache.resetCache()
                            notifyItemChanged(0)
                        } else {
                            // The dialog is shown in the child fragment manager. The toggle, cache
                            // reset and refresh run only from its callback, which dismisses the
                            // dialog first.
                            val dialog = LockFragment()
                            dialog.callbackListener {
                                dialog.dismiss()
                                PREFS_ADULT_CONTENT.putBoolean(!PREFS_ADULT_CONTENT.asBoolean())
                                checked = PREFS_ADULT_CONTENT.asBoolean()
                                SharedManager.cache.resetCache()
                                notifyItemChanged(0)
                            }
                            dialog.show(childFragmentManager, "LockFragment")
                        }
                    }
                }
            })
        }

        // -----------------------------------------------------------------------------------------
        // UI Animations
        // -----------------------------------------------------------------------------------------
        if (SharedManager.properties.settingsAnimationEnabled) {
            adapter.addAdapter(PreferenceScreenListItem().apply {
                item = SettingModelItem().apply {
                    title = getString(R.string.prefs_animation)
                    subTitle = getString(R.string.prefs_animation_summary)
                    iconResource = R.drawable.ic_animation
                    checked = UI_ANIMATION.asBoolean()

                    itemClickListener = {
                        UI_ANIMATION.putBoolean(!UI_ANIMATION.asBoolean())
                        checked = UI_ANIMATION.asBoolean()
                        SharedManager.cache.resetCache()
                        notifyItemChanged(0)
                    }
                }
            })
        }

        // -----------------------------------------------------------------------------------------
        // Channel switch type
        // -----------------------------------------------------------------------------------------

        val temp3 = resources.getStringArray(R.array.prefs_channel_navigation)
        // Uses the channel navigation titles array for both the option names and, through their
        // index, the option ids.
        adapter.addAdapter(PreferenceScreenListItem().apply {
            item = SettingModelItem().apply {
                title = getString(R.string.prefs_channel_navigation)
                subTitle = getString(R.string.prefs_channel_navigation_summary)
                iconResource = com.syveria.android.tv.R.drawable.device_remote
                itemClickListener = {
                    showDialog(
                        title = getString(R.string.prefs_channel_navigation),
                        message = getString(R.string.prefs_channel_navigation_summary),
                        items = temp3.mapIndexed { index, s ->
                            OptionListItem(id = "$index", name = s)
                        },
                    ) { itemPosition ->
                        UI_CHANNEL_CHANGE_UP_DOWN.putBoolean(itemPosition == 1)
                        notifyItemChanged(0)
                    }
                }
            }
        })

        // -----------------------------------------------------------------------------------------
        // Datetime Settings
        // -----------------------------------------------------------------------------------------
        adapter.addAdapter(PreferenceScreenListItem().apply {
            item = SettingModelItem().apply {
                title = getString(R.string.prefs_datetime)
                subTitle = getString(R.string.prefs_datetime_summary)
                iconResource = com.syveria.android.tv.R.drawable.clock_setting
                itemClickListener = {
                    try {
                        startActivity(Intent(Settings.ACTION_DATE_SETTINGS))
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                    }
                }
            }
        })


        // -----------------------------------------------------------------------------------------
        // Logout
        // -----------------------------------------------------------------------------------------
        adapter.addAdapter(PreferenceScreenListItem().apply {
            // Two options are offered; only index 0, the yes entry, triggers logout, and any other
            // choice closes the dialog with no effect.
            item = SettingModelItem().apply {
                title = getString(R.string.logout)
                subTitle = getString(R.string.logout_summary)
                iconResource = R.drawable.ic_logout
                itemClickListener = {
                    showDialog(
                        title = getString(R.string.logout),
                        message = getString(R.string.logout_confirm_summary),
                        items = arrayListOf(
                            OptionListItem("1", getString(R.string.logout_action_yes)),
                            OptionListItem("2", getString(R.string.logout_action_no)),
                        ),
                    ) { itemPosition ->
                        if (itemPosition == 0) {
                            // The logout request reports back through a Retrofit callback.
                            // onResponse runs for any HTTP reply, error status codes included, so
                            // the token is cleared on those too.
                            OmsManager.logout(object : Callback<BaseResponse> {

                                override fun onResponse(
                                    call: Call<BaseResponse>,
                                    response: Response<BaseResponse>,
                                ) {
                                    AUTH_ACCESS_TOKEN.removeStoreKey()
                                    // isAdded guards against navigating after the fragment has
                                    // left its activity while the request was pending. Popping up
                                    // to the navigation root inclusively clears the back stack, so
                                    // Back cannot return to this screen.
                                    if (isAdded) findNavController().navigate(
                                        com.syveria.android.tv.R.id.nav_loading,
                                        null,
                                        NavOptions.Builder()
                                            .setLaunchSingleTop(true)
                                            .setPopUpTo(com.syveria.android.tv.R.id.tv_navigation_root, true).build()
                                    )

                                }

                                // On a network failure the error is only printed; the access token
                                // stays stored and the screen does not change.
                                override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                                    t.printStackTrace()
                                }

                            })
                        }
                    }
                }
            }
        })
    }

    /**
     * Adds the video section: header, the optional turbo row, debug window, aspect ratio, audio
     * and subtitle language, and on test releases two navigation rows.
     */
    private fun videoSettings(adapter: ConcatAdapter) {
        val header = PreferenceListHeader()
        header.sectionTitle = getString(R.string.prefer_video_settings_title)
        header.sectionSubTitle = getString(R.string.prefer_video_settings_summary)
        adapter.addAdapter(header)

        // The turbo row appears only when the key exists in the local properties, whatever its
        // value.
        if (SharedManager.local.properties.containsKey("PREFS_SPORT_TURBO_SPEED")) {
            adapter.addAdapter(PreferenceScreenListItem().apply {
                item = SettingModelItem().apply {
                    title = getString(R.string.prefs_turbo_sport_mode)
                    subTitle = getString(R.string.prefs_turbo_sport_mode_summary)
                    iconResource = R.drawable.brand_speed
                    checked = PREFS_SPORT_TURBO_SPEED.asBoolean()

                    itemClickListener = {
                        PREFS_SPORT_TURBO_SPEED.putBoolean(!PREFS_SPORT_TURBO_SPEED.asBoolean())
                        checked = PREFS_SPORT_TURBO_SPEED.asBoolean()
                        notifyItemChanged(0)
                    }
                }
            })
        }

        // -----------------------------------------------------------------------------------------
        // Player debug window
        // -----------------------------------------------------------------------------------------
        adapter.addAdapter(PreferenceScreenListItem().apply {
            item = SettingModelItem().apply {
                title = getString(R.string.prefs_video_netstat)
                subTitle = getString(R.string.prefs_video_netstat_summary)
                iconResource = R.drawable.ic_tools
                checked = PLAYER_DEBUG_WINDOW.asBoolean()

                itemClickListener = {
                    PLAYER_DEBUG_WINDOW.putBoolean(!PLAYER_DEBUG_WINDOW.asBoolean())
                    checked = PLAYER_DEBUG_WINDOW.asBoolean()
                    notifyItemChanged(0)
                }
            }
        })

        // -----------------------------------------------------------------------------------------
        // Preferred aspect ratio
        // -----------------------------------------------------------------------------------------
        adapter.addAdapter(PreferenceScreenListItem().apply {
            item = SettingModelItem().apply {
                title = getString(R.string.prefer_video_aspect_ratio)
                // Shows the stored aspect ratio value itself, not the matching entry from the
                // titles array.
                subTitle = VIDEO_ASPECT_RATIO.asString()
                iconResource = R.drawable.ic_window_maximize
                itemClickListener = {
                    val temp1 = resources.getStringArray(R.array.video_aspect_ratio_title)
                    val temp2 = resources.getStringArray(R.array.video_aspect_ratio_values)
                    showDialog(
                        title = getString(R.string.prefer_video_aspect_ratio),
                        message = getString(R.string.prefer_video_aspect_ratio_summary),
                        items = temp1.indices.map { index ->
                            OptionListItem(id = temp2[index], name = temp1[index])
                        },
                    ) { itemPosition ->
                        VIDEO_ASPECT_RATIO.putString(temp2[itemPosition])
                        // Here subTitle belongs to this SettingModelItem directly, while the
                        // location row reaches its item through the list item adapter.
                        subTitle = VIDEO_ASPECT_RATIO.asString()
                        notifyItemChanged(0)
                    }
                }
            }
        })

        // -----------------------------------------------------------------------------------------
        // Prefer audio
        // -----------------------------------------------------------------------------------------
        adapter.addAdapter(PreferenceScreenListItem().apply {
            item = SettingModelItem().apply {
                title = getString(R.string.prefer_audio_track)
                // Looked up through the configured languages, so the subtitle is null when the
                // stored code has no match there.
                subTitle = safeLanguageName(PLAYER_PREFER_AUDIO_LANGUAGE.asString())
                iconResource = R.drawable.ic_language
                itemClickListener = {
                    val temp1 = resources.getStringArray(R.array.prefs_languages_title)
                    val temp2 = resources.getStringArray(R.array.prefs_languages_values)
                    showDialog(
                        title = getString(R.string.prefer_audio_track),
                        message = getString(R.string.prefer_audio_track_summary),
                        items = temp1.indices.map { index ->
                            OptionListItem(id = temp2[index], name = temp1[index])
                        },
                    ) { itemPosition ->
                        PLAYER_PREFER_AUDIO_LANGUAGE.putString(temp2[itemPosition])
                        // The stored code is turned back into a display name through the
                        // configured languages, not through the titles array used for the options.
                        subTitle = safeLanguageName(PLAYER_PREFER_AUDIO_LANGUAGE.asString())
                        notifyItemChanged(0)
                    }
                }
            }
        })

        // -----------------------------------------------------------------------------------------
        // Prefer Subtitles
        // -----------------------------------------------------------------------------------------
        adapter.addAdapter(PreferenceScreenListItem().apply {
            item = SettingModelItem().apply {
                title = getString(R.string.prefer_subtitle_track)
                subTitle = safeLanguageName(PLAYER_SUB_TITLE_DEFAULT_LANGUAGE.asString())
                iconResource = R.drawable.ic_language
                itemClickListener = {
                    val temp1 = resources.getStringArray(R.array.prefs_languages_title)
                    val temp2 = resources.getStringArray(R.array.prefs_languages_values)
                    showDialog(
                        title = getString(R.string.prefer_subtitle_track),
                        message = getString(R.string.prefer_subtitle_track_summary),
                        items = temp1.indices.map { index ->
                            OptionListItem(id = temp2[index], name = temp1[index])
                        },
                    ) { itemPosition ->
                        PLAYER_SUB_TITLE_DEFAULT_LANGUAGE.putString(temp2[itemPosition])
                        // Same lookup as the audio row: a code that is missing from the configured
                        // languages leaves the subtitle null.
                        subTitle = safeLanguageName(PLAYER_SUB_TITLE_DEFAULT_LANGUAGE.asString())
                        notifyItemChanged(0)
                    }
                }
            }
        })

        // These two rows appear only on test releases, and each one opens a separate settings
        // destination.
        if (SharedManager.local.isTestRelease) {
            // -----------------------------------------------------------------------------------------
            // AB Test
            // -----------------------------------------------------------------------------------------
            adapter.addAdapter(PreferenceScreenListItem().apply {
                item = SettingModelItem().apply {
                    title = getString(R.string.prefs_ab_test)
                    subTitle = getString(R.string.prefs_ab_test_summary)
                    iconResource = R.drawable.ic_tools
                    itemClickListener = {
                        findNavController().navigate(com.syveria.android.tv.R.id.nav_settings_test)
                    }
                }
            })

            // -----------------------------------------------------------------------------------------
            // Advance Settings
            // -----------------------------------------------------------------------------------------
            adapter.addAdapter(PreferenceScreenListItem().apply {
                item = SettingModelItem().apply {
                    title = "Advance Settings"
                    subTitle = "Customize player advance settings"
                    iconResource = R.drawable.ic_tools
                    itemClickListener = {
                        findNavController().navigate(com.syveria.android.tv.R.id.nav_settings_video)
                    }
                }
            })
        }
    }

    /**
     * Returns the name of the first configured language whose value equals the code, or null when
     * there is no match or no locale configuration. It reads the languages list, while the
     * language picker offers omsLanguages.
     */
    private fun safeLanguageName(code: String): String? {
        return SharedManager.omsConfiguration.locale?.languages?.firstOrNull { it.value == code }?.name
    }

}
