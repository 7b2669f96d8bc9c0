/*
 * Describes one titled row of a shared list that carries its own child adapter; its diff identity
 * is the title, so rows with equal titles share one identity.
 */
package com.syveria.android.tv.widget.common

import androidx.recyclerview.widget.RecyclerView
import com.syveria.android.sdk.model.ItemModel

data class SharedListModel(
    val type: String = "",
    val title: String,
    val subTitle: String? = null,
    val centerAligned: Boolean = false,
    val isLeanback: Boolean = false,
    val hasMore: Boolean = false,
    val childAdapter: RecyclerView.Adapter<*>
) : ItemModel {

    override val diffId: String = title
}
