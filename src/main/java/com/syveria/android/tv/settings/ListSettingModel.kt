package com.syveria.android.tv.settings

import androidx.annotation.DrawableRes
import androidx.annotation.IdRes

/**
 * One entry of the settings menu. id is the navigation destination it opens; entries without a
 * destination keep 0 and are told apart by their title.
 */
data class ListSettingModel(
    @IdRes val id: Int = 0,
    val title: String,
    val subTitle: String,
    @DrawableRes val res: Int
)
