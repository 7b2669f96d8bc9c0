package com.syveria.android.tv.widget.navigation

/**
 * One entry of NavigationMenuView: the navigation destination it opens (redirectTo), its icon,
 * title and configuration tag, whether it is the selected entry, and the arguments (meta) handed
 * to the destination as strings.
 */
data class NavigationMenuItem(
    val redirectTo: Int,
    val drawable: Int,
    val title: String,
    val tag: String,
    var isSelected: Boolean = false,
    val meta: Map<String, String>? = null
)
