/*
 * Holds one ad decoded from JSON by Moshi, carries it between Android components as a Parcelable,
 * and reports ad events to the ad's callback URLs. writeToParcel and Creator.createFromParcel must
 * handle fields in exactly the same order, because a Parcel has no field names. submitImpression
 * and submitCallback follow one path: build a URL from the callback, append the caller's map and
 * the device id, then send a GET request on a new OkHttpClient without waiting for the outcome.
 * getBannerDuration supplies the default duration for the completed callback.
 */
package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable

import com.syveria.android.sdk.network.header.DefaultHeaderInterceptor
import com.syveria.android.sdk.utils.StoreKey
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import java.io.IOException
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import timber.log.Timber

/**
 * Constructor parameter order is also the order in which createFromParcel passes values, so a new
 * field must be added in the matching position in both parcel methods.
 */
@JsonClass(generateAdapter = true)
class AdDataModel(
    @Json(name = "media") val media: AdMediaModel,
    @Json(name = "uuid") val uuid: String,
    @Json(name = "primary_text") val primaryText: String?,
    @Json(name = "primary_text_tr") var primaryTetTranslations: LanguageTranslation? = null,
    @Json(name = "callback") val callback: AdCallback? = null,
    @Json(name = "provider") val provider: AdProvider?,
    @Json(name = "description") val description: String?,
    @Json(name = "description_tr") var descriptionTranslations: LanguageTranslation? = null,
    @Json(name = "headline") val headline: String?,
    @Json(name = "headline_tr") var headlineTranslations: LanguageTranslation? = null,
    @Json(name = "web_display_url") val webDisplayUrl: String?,
    @Json(name = "web_url") val webUrl: String?,
    @Json(name = "placement_code") var placementCode: Int? = null,
    @Json(name = "trackerUuid") var trackerUuid: String? = null,
    @Json(name = "geo_postal_codes") var geoPostalCodes : String? = null,
    @Json(name = "languages") var languages : List<String>? = null,
    @Json(name = "ad_overlay") var adOverlay : Boolean? = null,
    @Json(name = "display_time") var adDisplayTime: Int?= null,
    @Json(name = "ad_width_ratio") var adWidthRatio: Float?= null,
    @Json(name = "ad_height_ratio") var adHeightRatio: Float?= null,
    @Json(name = "placements") var placements: List<Int>? = null
) : Parcelable {

    /**
     * Ignored by JSON and never written to the parcel, so after a parcel round trip this and the
     * next two fields are back at false, 0 and null.
     */
    @Json(ignore = true)
    var isSelected:Boolean = false
    @Json(ignore = true)
    var localPriority:Int = 0
    @Json(ignore = true)
    var adPlacementCode:String? = null

    /**
     * Uses adDisplayTime only when it is positive and otherwise falls back to 10: null gives 10, 0
     * or -5 give 10, and 7 gives 7.
     */
    fun getBannerDuration() : Int{
        return if (adDisplayTime != null && (adDisplayTime ?: 0) > 0) {
            adDisplayTime ?: 10
        } else {
            10
        }
    }

    // Nullable values are written as a presence flag followed by the value
    override fun writeToParcel(out: Parcel, flags: Int) {
        // media and uuid are read back with !!, so a null in either slot makes createFromParcel
        // throw.
        out.writeParcelable(media, flags)
        out.writeString(uuid)
        out.writeString(primaryText)
        out.writeParcelable(primaryTetTranslations, flags)
        out.writeParcelable(callback, flags)
        out.writeParcelable(provider, flags)
        out.writeString(description)
        out.writeParcelable(descriptionTranslations, flags)
        out.writeString(headline)
        out.writeParcelable(headlineTranslations, flags)
        out.writeString(webDisplayUrl)
        out.writeString(webUrl)
        // A local copy lets the null check smart-cast the mutable property to Int.
        val placementCode = this.placementCode
        if (placementCode == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(placementCode)
        }
        out.writeString(trackerUuid)
        out.writeString(geoPostalCodes)
        // createStringArrayList in the Creator reads this list back, including the null case.
        out.writeStringList(languages)
        if (adOverlay == null){
            out.writeInt(0)
        }else{
            out.writeInt(1)

            // Two ints in total, the presence flag and then 1 for true or 0 for false; the reader
            // treats any nonzero value as true.
            out.writeInt(if(adOverlay == true) 1 else 0)
        }
        val adDisplayTime = this.adDisplayTime
        if (adDisplayTime == null){
            out.writeInt(0)
        }else{
            out.writeInt(1)
            out.writeInt(adDisplayTime)
        }
        val adWidthRatio = this.adWidthRatio
        if (adWidthRatio == null){
            out.writeInt(0)
        }else{
            out.writeInt(1)
            out.writeFloat(adWidthRatio)
        }
        val adHeightRatio = this.adHeightRatio
        if (adHeightRatio == null){
            out.writeInt(0)
        }else{
            out.writeInt(1)
            out.writeFloat(adHeightRatio)
        }
        // Written as the flag, then the size, then each element, so [3, 5] becomes 1, 2, 3, 5.
        val placements = this.placements
        if (placements == null){
            out.writeInt(0)
        }else{
            out.writeInt(1)
            out.writeInt(placements.size)
            placements.forEach { placement->
                out.writeInt(placement)
            }
        }
    }

    /**
     * Each call builds its own client with 30-second connect and read timeouts, and
     * DefaultHeaderInterceptor runs on the request.
     */
    fun submitImpression(map:Map<String, String>) {
        val httpBuilder = OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(DefaultHeaderInterceptor())
            .build()
        // If there is no callback, no adImpression, or the URL cannot be parsed, url is null;
        // every later step is then skipped and no request is sent.
        val url = this.callback?.adImpression?.toHttpUrlOrNull()?.newBuilder()

        // Map entries are appended in the map's iteration order.
        for(entry in map){
            url?.addQueryParameter(entry.key, entry.value)
        }

        // The device id is appended after the caller's parameters.
        val finalUrl = url?.addQueryParameter("x_syveria_id", StoreKey.SYVERIA_DEVICE_ID.asString())?.build()

        finalUrl?.toString()?.let { link ->
            val request = Request.Builder()
                .url(link)
                .build()
            Timber.tag("AD ==>").v(link)
            // enqueue sends the request on OkHttp's background threads. Failures are dropped, and
            // a response is only closed to release the connection.
            httpBuilder.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                }

                override fun onResponse(call: Call, response: Response) {
                    response.close()
                }
            })
        }
    }

    /**
     * Follows the same path as submitImpression but targets adCompleted, and the URL always
     * carries a duration parameter.
     */
    fun submitCallback(map:Map<String, String>) {
        val httpBuilder = OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(DefaultHeaderInterceptor())
            .build()
        val url = this.callback?.adCompleted?.toHttpUrlOrNull()?.newBuilder()
        for(entry in map){
            url?.addQueryParameter(entry.key, entry.value)
        }
        // When the map has no "duration" key, the banner duration is sent in milliseconds:
        // adDisplayTime 7 gives 7000, and null gives 10000.
        if (map.containsKey("duration")){
            url?.addQueryParameter("duration", map["duration"])
        }else{
            // Multiplying by 1000L keeps the arithmetic in Long.
            val mDuration :Long = getBannerDuration() * 1000L
            url?.addQueryParameter("duration", mDuration.toString())
        }
        val finalUrl = url?.addQueryParameter("x_syveria_id", StoreKey.SYVERIA_DEVICE_ID.asString())?.build()
        finalUrl?.toString()?.let { link ->
            val request = Request.Builder()
                .url(link)
                .build()
            Timber.tag("AD ==>").v(link)
            httpBuilder.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                }

                override fun onResponse(call: Call, response: Response) {
                    response.close()
                }
            })
        }
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads fields in the order writeToParcel wrote them. Each nullable Int, Boolean or Float is
     * read as a flag followed by a value only when the flag is nonzero.
     */
    class Creator : Parcelable.Creator<AdDataModel> {
        override fun createFromParcel(parcel: Parcel): AdDataModel {
            return AdDataModel(
                parcel.readParcelable(AdDataModel::class.java.classLoader)!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readParcelable(AdDataModel::class.java.classLoader),
                parcel.readParcelable(AdDataModel::class.java.classLoader),
                parcel.readParcelable(AdDataModel::class.java.classLoader),
                parcel.readString(),
                parcel.readParcelable(AdDataModel::class.java.classLoader),
                parcel.readString(),
                parcel.readParcelable(AdDataModel::class.java.classLoader),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.createStringArrayList(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readFloat(),
                if (parcel.readInt() == 0) null else parcel.readFloat(),
                if (parcel.readInt() != 0) {
                    // The size comes first, followed by that many ints.
                    val size = parcel.readInt()
                    List(size) { parcel.readInt() }
                } else null
            )
        }

        /**
         * Gives Android an array of the requested size filled with nulls.
         */
        override fun newArray(size: Int): Array<AdDataModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AdDataModel> = Creator()
    }
}
