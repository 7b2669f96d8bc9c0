package com.syveria.android.sdk.listeners

/**
 * Answer of the native stream decryption: the URL to play and whether it is the decrypted UDP
 * output. A failure is optional to handle.
 */
interface NativeCallback {
    fun onDecrypted(url: String, isUdpEncrypted: Boolean)

    fun onFail(errorMessage: String, statusCode: Int) {}
}
