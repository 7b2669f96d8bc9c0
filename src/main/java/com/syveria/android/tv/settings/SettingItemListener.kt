package com.syveria.android.tv.settings

/**
 * Receives the settings menu entry that the user clicked.
 */
interface SettingItemListener {
    fun onSettingItemSelected(model: ListSettingModel)
}
