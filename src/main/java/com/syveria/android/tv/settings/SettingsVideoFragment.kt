/*
 * Builds the video settings screen from an XML preference resource and wires two entries. Clicking
 * the decoders entry asks TestCode for codec names and shows them in a confirm-type option dialog.
 * The logger directory entry shows the context's storage directory as its summary. On each resume,
 * a hosting HomeActivity hides its navigation bar.
 */
package com.syveria.android.tv.settings

import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.storageDirectory
import com.syveria.android.tv.HomeActivity
import com.syveria.android.tv.R
import com.syveria.android.tv.TestCode
import com.syveria.android.tv.widget.dialog.OptionDialogFragment
import com.syveria.android.tv.widget.dialog.OptionDialogType
import com.syveria.android.tv.widget.dialog.OptionListItem

class SettingsVideoFragment : PreferenceFragmentCompat() {

  override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
    setPreferencesFromResource(R.xml.video_preferences, rootKey)

    // The lookup is nullable, so if the resource lacks this key no click listener is set.
    val decoders = findPreference<PreferenceScreen?>("test_video_decoders")

    decoders?.setOnPreferenceClickListener {
      val decodersTest = TestCode()
      val codecs      = decodersTest.getCodecsType("")
      // Each codec name is passed as both constructor arguments of its option item.
      val items       = codecs.indices.map { OptionListItem(codecs[it], codecs[it]) }
      val dialog      = OptionDialogFragment()
      val args        = Bundle()
      args.putSerializable("type", OptionDialogType.CONFIRM)
      args.putString("title","Decoders")
      args.putString("message",
        "List of available native decoders.")
      args.putParcelableArrayList("options", ArrayList(items))
      dialog.arguments = args
      // The selection listener only dismisses the dialog and ignores which option was chosen.
      dialog.selectionListener = SharedCallback {
        dialog.dismiss()
      }
      dialog.show(childFragmentManager, "OptionDialog")
      // Returning true marks the click as handled.
      true
    }

    val loggerDirectory = findPreference<PreferenceScreen?>("PLAYER_LOGGER_DIRECTORY")
    // The summary becomes null when the fragment has no context.
    loggerDirectory?.summary = context?.storageDirectory()
  }

  override fun onResume() {
    super.onResume()
    
    (activity as? HomeActivity)?.let {
      it.hideNavigationBar()
    }
  }

}
