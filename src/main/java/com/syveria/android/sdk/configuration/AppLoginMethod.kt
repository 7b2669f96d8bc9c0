/*
 * Enumerates the sign-in methods that LocalConfiguration selects through authSignInMethod.
 */
package com.syveria.android.sdk.configuration

enum class AppLoginMethod {
    SINGLE_SIGN_IN,
    LOGIN_IDENTIFIER_PASSWORD,
    LOGIN_EMAIL_PASSWORD,
    LOGIN_USERNAME_PASSWORD,
    LOGIN_MOBILE_PASSWORD
}
