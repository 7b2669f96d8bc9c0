package com.syveria.android.sdk.utils

import android.content.Context
import timber.log.Timber
import java.io.IOException

class AssetsUtil {

    /**
     * The whole text of an asset file, or null when the asset can't be read.
     */
    fun readJsonFromAsset(context: Context, fileName: String): String? {
        return try {
            context.assets.open(fileName).bufferedReader().use { it.readText() }
        } catch (e: IOException) {
            Timber.e(e, "Unable to read asset %s", fileName)
            null
        }
    }
}
