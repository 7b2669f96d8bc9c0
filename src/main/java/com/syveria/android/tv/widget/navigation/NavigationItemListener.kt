package com.syveria.android.tv.widget.navigation

/**
 * Told when NavigationMenuView opens or closes, when an entry is chosen, and when an entry that
 * stayed selected is opened by hot reload.
 */
interface NavigationItemListener {
    fun onNavigationMenuOpen()
    fun onNavigationItemClick(menuItem: NavigationMenuItem)
    fun onNavigationHotReload(menuItem: NavigationMenuItem)
    fun onNavigationClosed()
}
