package com.syveria.android.sdk.utils

/**
 * The back end's `error_code` values that the app tells apart; any other code is shown with the
 * title and message the server sent.
 */
enum class ErrorCodes(val code: Int) {
    /** The subscriber's package has expired: the screens show their localized expiry text. */
    SUBSCRIPTION_EXPIRED(1001),

    /** Sign-in refused because the account already uses its maximum of active devices. */
    MAX_DEVICE_LIMIT_ACTIVE(1002)
}
