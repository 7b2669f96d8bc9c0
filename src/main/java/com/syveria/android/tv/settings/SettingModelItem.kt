package com.syveria.android.tv.settings

import android.view.View
import androidx.annotation.DrawableRes

/**
 * One preference row. A null checked hides the row's switch; itemClickListener runs on a click of
 * the whole row.
 */
class SettingModelItem {
    var title: String? = null
    var subTitle: String? = null
    @DrawableRes
    var iconResource: Int? = null
    var checked: Boolean? = null
    var itemClickListener: ((View) -> Unit)? = null
}
