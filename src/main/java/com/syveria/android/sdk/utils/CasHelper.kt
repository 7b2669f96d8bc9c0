/*
 * Turns a JSON array string into a list of LinkDevice objects, building a new Moshi instance with
 * Kotlin reflection support on each call.
 */
package com.syveria.android.sdk.utils

import com.syveria.android.sdk.model.LinkDevice
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.squareup.moshi.Types

import java.io.IOException

class CasHelper {
    @Throws(IOException::class)
    fun toLinkDevices(json: String?): List<LinkDevice>? {
        // Null input gives an empty list instead of null.
        if (json == null) return emptyList()
        val type = Types.newParameterizedType(List::class.java, LinkDevice::class.java)
        val adapter = Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter<List<LinkDevice>>(type)
        return adapter.fromJson(json)?.let { ArrayList(it) }
    }
}
