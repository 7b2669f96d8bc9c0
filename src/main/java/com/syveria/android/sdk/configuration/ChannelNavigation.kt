/*
 * Lists channel navigation modes; ChannelConfiguration defaults its navigation to CATEGORY.
 */
package com.syveria.android.sdk.configuration

enum class ChannelNavigation {
    ALL,
    CATEGORY,
    GROUP_CATEGORIES
}
