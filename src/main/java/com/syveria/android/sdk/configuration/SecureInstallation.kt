package com.syveria.android.sdk.configuration

import android.content.Context
import java.io.File
import java.util.UUID

/**
 * An id of this installation: made once, kept in the app's private files and the same on every
 * start until the app's data is cleared.
 */
object SecureInstallation {

    private const val INSTALLATION_FILE = "INSTALLATION"

    @Synchronized
    fun getSecureTVID(context: Context): String {
        val file = File(context.filesDir, INSTALLATION_FILE)
        if (!file.exists() || file.readText().isBlank()) {
            file.parentFile?.mkdirs()
            file.writeText(UUID.randomUUID().toString())
        }
        return file.readText().trim()
    }
}
