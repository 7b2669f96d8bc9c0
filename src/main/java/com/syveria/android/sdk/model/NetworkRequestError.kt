/*
 * Describes a failed network request for display, with a title, message, optional icon and tag,
 * plus an error code, HTTP status, JSON data and cause. One constructor takes the text directly,
 * and another derives it from the type of a throwable. Helper checks classify authorisation
 * failures, and blockMessage turns the title and message into a BlockMessage.
 */
package com.syveria.android.sdk.model

import android.graphics.drawable.Drawable
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.syveria.android.sdk.player.model.BlockMessage
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Locale

@JsonClass(generateAdapter = true)
class NetworkRequestError () {

    @SerializedName("error_code")
    @Json(name = "error_code")
    var errorCode: Int = 0
    var httpResponseCode: Int? = null
    var title: String = ""
    var message: String = ""
    var tag: String? = null
    var data: JsonObject? = null
    var icon: Drawable? = null
    var throwable: Throwable? = null

    constructor(title: String, message: String, icon: Drawable? = null, tag: String? = null):this(){
        this.tag = tag
        this.title = title
        this.message = message
        this.icon = icon
    }

    /**
     * Any throwable other than these three types leaves title and message as empty strings.
     */
    constructor(throwable: Throwable):this(){
        this.throwable = throwable
        if (throwable is UnknownHostException) {
            title = "No Internet connection.";
            message = "Unable to connect to host server. This could be a problem with your internet connect.";
        }
        if (throwable is ConnectException) {
            title = "No Internet connection.";
            message = "Connection error. Please check your internet connection and retry.";
        }
        if (throwable is SocketTimeoutException) {
            title = "Network error.";
            message = "Connection timeout. This could be a problem with your internet connect. Please check your internet connection and retry.";
        }
    }

    override fun toString(): String {
        return "ErrorCode : $errorCode ErrorTitle: $title"
    }

    /**
     * Returns true for a 401 that is passed in or stored in httpResponseCode, or for a passed 500
     * whose lowercased message equals "unauthenticated.". For example, isUnauthorised(500) with
     * the message "Unauthenticated." is true, but a stored 500 does not count.
     */
    fun isUnauthorised(responseCode:Int? = null): Boolean {
        return responseCode == 401 || httpResponseCode == 401 || (responseCode == 500 && message.lowercase(Locale.ROOT) == "unauthenticated.")
    }

    /**
     * Only the argument is checked; httpResponseCode is ignored.
     */
    fun isForbidden(responseCode:Int?): Boolean {
        return responseCode == 403
    }

    fun blockMessage(): BlockMessage {
        // Only title and message are set; everything else keeps BlockMessage's defaults.
        return BlockMessage(title = title, message = message)
    }
}
