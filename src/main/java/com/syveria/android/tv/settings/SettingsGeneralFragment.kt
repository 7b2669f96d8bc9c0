/*
 * Shows the general settings screen and lets the user pick a country and a language from option
 * dialogs. onCreatePreferences inflates the preference XML and then sets up each preference. Each
 * init method reads a pair of parallel title and value string arrays and shows the stored choice's
 * title as the preference summary. It also installs a click listener that opens an
 * OptionDialogFragment. A selection writes the chosen value through StoreKey, refreshes the
 * summary and dismisses the dialog; a language selection also passes the matching locale to
 * HomeActivity and calls SharedManager.clearCache.
 */
package com.syveria.android.tv.settings

import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.locale.Locales
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.HomeActivity
import com.syveria.android.tv.R
import com.syveria.android.tv.widget.dialog.OptionDialogFragment
import com.syveria.android.tv.widget.dialog.OptionDialogType
import com.syveria.android.tv.widget.dialog.OptionListItem

class SettingsGeneralFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // The preferences must be inflated before the init calls, because both look up their
        // preference by key and would find nothing otherwise.
        setPreferencesFromResource(R.xml.general_preferences, rootKey)
        initCountryDialog()
        initLanguageDialog()
    }


    private fun initCountryDialog() {
        val prefsCountryTitle =
            resources.getStringArray(R.array.prefs_countries_title)
        val prefsCountryValue =
            resources.getStringArray(R.array.prefs_countries_values)
        // Titles and values are parallel arrays, so entry i of one labels entry i of the other.
        // The stored code is expected to be one of the values; indexOf returns -1 otherwise, and
        // the next line uses that index as it is.
        val indexCountry =
            prefsCountryValue.indexOf(StoreKey.PREFS_LOCATION_COUNTRY.asString())
        val titleCountry = prefsCountryTitle[indexCountry]
        val countryPreference =
            findPreference<PreferenceScreen>("prefs_location_country")
        countryPreference?.summary = titleCountry
        countryPreference?.setOnPreferenceClickListener {
            val dialog = OptionDialogFragment()
            // Each option pairs value[index] with title[index], so the dialog lists options in
            // array order and the index it reports maps straight back to both arrays.
            val dialogList = prefsCountryTitle.mapIndexed { index, title ->
                OptionListItem(prefsCountryValue[index], title)
            }
            dialog.arguments = Bundle().apply {
                putSerializable("type", OptionDialogType.CONFIRM)
                putString("title", getString(R.string.prefs_location))
                putString("message", getString(R.string.prefs_location_summary))
                putParcelableArrayList("options", ArrayList(dialogList))
            }
            // it is the position of the chosen option. For example, picking the third option gives
            // it = 2, which stores value[2] and, after reading it back from the store, shows
            // title[2] as the summary.
            dialog.selectionListener = SharedCallback {
                StoreKey.PREFS_LOCATION_COUNTRY.putString(prefsCountryValue[it])
                val selectedTitle =
                    prefsCountryTitle[prefsCountryValue.indexOf(StoreKey.PREFS_LOCATION_COUNTRY.asString())]
                val locationPreference =
                    findPreference<PreferenceScreen>("prefs_location_country")
                locationPreference?.summary = selectedTitle
                dialog.dismiss()
            }
            dialog.show(childFragmentManager, "OptionDialog")
            true
        }

    }

    private fun initLanguageDialog() {
        val prefsLanguageTitle =
            resources.getStringArray(R.array.prefs_languages_title)
        val prefsLanguageValue =
            resources.getStringArray(R.array.prefs_languages_values)
        // As with the country, the stored language code is expected to be one of
        // prefs_languages_values, or indexOf gives -1 for the title lookup.
        val indexLanguage = prefsLanguageValue.indexOf(StoreKey.PREFS_LANGUAGE_LOCALE.asString())
        val titleLanguage = prefsLanguageTitle[indexLanguage]
        val languagePreference =
            findPreference<PreferenceScreen>("prefs_language_locale")
        languagePreference?.summary = titleLanguage
        languagePreference?.setOnPreferenceClickListener {
            val dialog = OptionDialogFragment()
            val dialogList = prefsLanguageTitle.mapIndexed { index, title ->
                OptionListItem(prefsLanguageValue[index], title)
            }
            dialog.arguments = Bundle().apply {
                putSerializable("type", OptionDialogType.CONFIRM)
                putString("title", getString(R.string.prefs_language))
                putString("message", getString(R.string.prefs_language_summary))
                putParcelableArrayList("options", ArrayList(dialogList))
            }
            // it indexes the options in the same order as the arrays, exactly as in the country
            // dialog.
            dialog.selectionListener = SharedCallback {
                StoreKey.PREFS_LANGUAGE_LOCALE.putString(prefsLanguageValue[it])
                val selectedTitle =
                    prefsLanguageTitle[prefsLanguageValue.indexOf(StoreKey.PREFS_LANGUAGE_LOCALE.asString())]
                val locationPreference =
                    findPreference<PreferenceScreen>("prefs_language_locale")
                locationPreference?.summary = selectedTitle
                dialog.dismiss()
                // Chooses the Locales constant whose language code equals the chosen value; a
                // value matching none of the five gives null.
                val locale = when (prefsLanguageValue[it]) {
                    Locales.english.language -> Locales.english
                    Locales.spanish.language -> Locales.spanish
                    Locales.hindi.language -> Locales.hindi
                    Locales.bangla.language -> Locales.bangla
                    Locales.portuguese.language -> Locales.portuguese
                    else -> null
                }
                // Unknown languages leave the current locale untouched
                if (locale != null) {
                    (activity as? HomeActivity)?.updateLocale(locale)
                }
                // Runs after every language selection, including one that matched no locale.
                SharedManager.clearCache()
            }
            dialog.show(childFragmentManager, "OptionDialog")
            true
        }

    }

    override fun onResume() {
        // Hides HomeActivity's navigation bar each time the screen resumes; under any other
        // activity the safe cast gives null and nothing happens.
        super.onResume()
        (activity as? HomeActivity)?.hideNavigationBar()
    }
}
