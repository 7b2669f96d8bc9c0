/*
 * Handles Back on the channel player by closing the topmost overlay first, and leaves the screen
 * only when none is open. Overlays are checked in a fixed order: lock layout, channel stats,
 * channel menu, then channel guide. When the video view's logger is on, a confirm dialog offers to
 * export logs before popping the back stack. Otherwise the current channel id is posted as the
 * "channelPlayedInfo" fragment result. The callback disables itself before each pop so that it no
 * longer intercepts Back.
 */
package com.syveria.android.tv.fragment

import android.os.Bundle

import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController

import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.tv.widget.dialog.OptionDialogFragment
import com.syveria.android.tv.widget.dialog.OptionDialogType
import com.syveria.android.tv.widget.dialog.OptionListItem
import com.syveria.resources.R

class ChannelPlayBackPressedCallback(private val fragment: ChannelPlayFragment) : OnBackPressedCallback(true) {
  override fun handleOnBackPressed() {
    when {
      // Dismissing the lock layout shows the stats view again, so the next Back press hides the
      // stats view.
      fragment.binding.lockLayout.isVisible -> {
        fragment.binding.lockLayout.dismissLayout()
        fragment.channelStatView?.show()
      }

      fragment.channelStatView?.isVisible == true -> fragment.channelStatView?.hide()
      fragment._binding?.channelMenu?.isVisible == true -> fragment._binding?.channelMenu?.hide()
      fragment.channelGuideView?.isVisible == true -> fragment.channelGuideView?.hide()
          else -> {
            if (fragment.binding.videoView.loggerEnabled()) {
              val optionList = arrayListOf(
                  OptionListItem("1", "Yes Export Logs"),
                  OptionListItem("2", fragment.getString(R.string.logout_action_no))
              )
              val dialog = OptionDialogFragment()
              dialog.arguments = Bundle().apply {
                putSerializable("type", OptionDialogType.CONFIRM)
                putString("title", "Export Logs")
                putString("message", "Do you want to export current log session to file?")
                putParcelableArrayList("options", optionList)
              }
              dialog.selectionListener = SharedCallback {
                when (it) {
                  // Position 0 is the first option, "Yes Export Logs"; the dismissal and pop wait
                  // until dispatchLogs calls back.
                  0 -> {
                    fragment.dispatchLogs {_->
                      dialog.dismiss()
                      isEnabled = false
                      fragment.findNavController().popBackStack()
                    }
                  }
                  else -> {
                    dialog.dismiss()
                    isEnabled = false
                    fragment.findNavController().popBackStack()
                  }
                }
              }
              dialog.show(fragment.childFragmentManager, "OptionDialog")
            } else {
              isEnabled = false
              val result = bundleOf("channel_id" to fragment.currentChannel.id)
              fragment.setFragmentResult("channelPlayedInfo", result)
              fragment.findNavController().popBackStack()
            }
          }
    }
  }
}
