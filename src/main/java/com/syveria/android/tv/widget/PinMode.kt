package com.syveria.android.tv.widget

/**
 * What ParentLockLayout asks the PIN for: to create a new PIN (entered twice) or to verify the
 * stored one.
 */
enum class PinMode {
    CREATE_PIN,
    VERIFICATION
}
