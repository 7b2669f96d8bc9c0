/*
 * Models a TV channel that Moshi reads from JSON and that is passed between Android components as
 * a Parcelable. Helper methods derive display and playback values from the raw fields: the icon to
 * show, a locale-aware name, a deeplink chosen by device type, and a DRM metadata map that
 * combines channel meta with the signed-in account. writeToParcel and CREATOR.createFromParcel
 * share one field order, and nullable primitives carry a leading presence int, so adding or
 * reordering a field means changing both sides together.
 */
package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.isFireStickDevice
import com.syveria.android.sdk.network.omsStorageUrl
import com.syveria.android.sdk.player.model.PlayerWaterMark
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * categories has no default, so Moshi fails on a JSON object that lacks "categories", while every
 * other missing field falls back to its default.
 */
@JsonClass(generateAdapter = true)
class EpgChannel(
    @Json(name = "id") var id: Long = 0,
    @Json(name = "call_letters") val callLetter: String? = null,
    @Json(name = "categories") val categories: List<Long>,
    @Json(name = "channel_name") val channelName: String? = null,
    @Json(name = "logo_clipart") val icon: String? = null,
    @Json(name = "dark_logo_clipart") val iconDark: String? = null,
    @Json(name = "language") val language: String? = null,
    @Json(name = "format") val format: String? = null,
    @Json(name = "channel_url") val channelUrl: String? = null,
    @Json(name = "subscribed") val subscribed: Boolean? = null,
    @Json(name = "adult") val adult: Boolean? = null,
    @Json(name = "channel_number") var channelNo: Int? = null,
    @Json(name = "broadcaster_id") var broadcasterId: Long? = null,
    @Json(name = "provider") var provider: EpgChannelProvider? = null,
    @Json(name = "meta") var meta: EpgChannelMeta? = null,
    @Json(name = "content_rating") var contentRating: Int? = null,
    @Json(name = "channel_name_tr") var nameTranslations: LanguageTranslation? = null,
    @Json(name = "watermarks") var watermarks: List<PlayerWaterMark>? = null,

    @Json(name = "currentProgram") var currentProgram: EpgChannelProgram? = null,
    @Json(name = "nextChannelProgram") var nextChannelProgram: EpgChannelProgram? = null,

    ) : Parcelable, ItemModel {

    /**
     * Computed once from id at construction, so assigning id afterward leaves it unchanged: built
     * with id 42 and later set to 7, diffId stays "42".
     */
    override val diffId: String = id.toString()
    /**
     * Selection state kept only in memory; writeToParcel does not write it, so a parceled copy
     * comes back with false.
     */
    var isSelected: Boolean = false


    /**
     * Uses iconDark whenever it is non-null and non-empty, otherwise icon, and passes the chosen
     * path through omsStorageUrl: iconDark "" with icon "a.png" resolves icon, and iconDark ""
     * with icon null returns null.
     */
    fun channelIcon(
        dark: Boolean = true,
    ): String? {
        return if (iconDark.isNullOrEmpty().not()) {
            iconDark?.omsStorageUrl()
        } else {
            icon?.omsStorageUrl()
        }
    }

    /**
     * Looks up the translation for SharedManager.cache.localeCode; with no translations or no
     * entry for that code it falls back to channelName, which may itself be null.
     */
    fun getLocalizedName(): String? =
        nameTranslations?.toMap()?.get(SharedManager.cache.localeCode) ?: channelName

    /**
     * Turns an empty string into null, so callers only need a null check.
     */
    fun channelUrl(): String? {
        return if (this.channelUrl.isNullOrEmpty()) null else this.channelUrl
    }
    /**
     * Returns meta.deepLinkUrl on other devices, or on Fire Stick when the Fire Stick link is null
     * or empty; the result is null when meta is null.
     */
    fun deeplinkUrl(): String? {
        // Fire Stick devices use their own deeplink when one is set
        return if (
            isFireStickDevice()
            && meta?.deepLinkUrlFireStick != null
            && meta?.deepLinkUrlFireStick!!.isNotEmpty()
        ) {
            meta?.deepLinkUrlFireStick
        } else meta?.deepLinkUrl
    }

    /**
     * True only when deeplinkUrl gives a non-empty string, so an empty generic link counts as
     * absent.
     */
    fun hasDeeplinkUrl(): Boolean = deeplinkUrl().isNullOrEmpty().not()
    /**
     * Returns -1 when channelNo is null.
     */
    fun safeChannelNo(): Int = channelNo ?: -1
    /**
     * Returns -1 when categories is empty.
     */
    fun firstCategory(): Long = categories.firstOrNull() ?: -1

    /**
     * Always returns the same four keys; the DRM values are null when meta or the field is null,
     * scope is the fixed "IPTV", and subscriber_id is null when authAccount() returns null.
     */
    fun channelDrmMetaMap(): Map<String, String?> {
        return mapOf(
            "drm_content_id" to this.meta?.drmContentId,
            "drm_license_url" to this.meta?.drmLicenseUrl,
            "scope" to "IPTV",
            "subscriber_id" to SharedManager.authAccount()?.username
        )
    }

    override fun describeContents(): Int = 0
    /**
     * This order is the wire format that createFromParcel reads back. Each nullable primitive is
     * written as 0 for null, or as 1 followed by the value: adult = true writes 1,1, and adult =
     * null writes only 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(callLetter)
        // The count comes first so the reader knows how many longs follow; an empty list writes
        // just 0.
        parcel.writeInt(categories.size)
        categories.forEach { parcel.writeLong(it) }
        parcel.writeString(channelName)
        parcel.writeString(icon)
        parcel.writeString(iconDark)
        parcel.writeString(language)
        parcel.writeString(format)
        parcel.writeString(channelUrl)
        if (subscribed == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(if (subscribed) 1 else 0)
        }
        if (adult == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(if (adult) 1 else 0)
        }
        if (channelNo == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(channelNo!!)
        }
        if (broadcasterId == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeLong(broadcasterId!!)
        }
        // Nested objects go through writeParcelable, which records null itself, so they need no
        // presence int.
        parcel.writeParcelable(provider, flags)
        parcel.writeParcelable(meta, flags)
        if (contentRating == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(contentRating!!)
        }
        parcel.writeParcelable(nameTranslations, flags)
        // Keeps null apart from empty: null writes 0, an empty list writes 1,0, and two watermarks
        // write 1,2 followed by both parcelables.
        if (watermarks == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(watermarks!!.size)
            watermarks!!.forEach { watermark ->
                parcel.writeParcelable(watermark, flags)
            }
        }
        parcel.writeParcelable(currentProgram, flags)
        parcel.writeParcelable(nextChannelProgram, flags)
    }

    companion object CREATOR : Parcelable.Creator<EpgChannel> {
        override fun createFromParcel(parcel: Parcel): EpgChannel {
            val id = parcel.readLong()
            val callLetter = parcel.readString()
            val categorySize = parcel.readInt()
            val categories = mutableListOf<Long>()
            for (i in 0 until categorySize) {
                categories += parcel.readLong()
            }
            val channelName = parcel.readString()
            val icon = parcel.readString()
            val iconDark = parcel.readString()
            val language = parcel.readString()
            val format = parcel.readString()
            val channelUrl = parcel.readString()
            // Each read mirrors the writer step for step; reading any field out of order would
            // misalign every field after it.
            val subscribed = parcel.readInt().let { if (it == 0) null else parcel.readInt() != 0 }
            val adult = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val channelNo = if (parcel.readInt() == 0) null else parcel.readInt()
            val broadcasterId = if (parcel.readInt() == 0) null else parcel.readLong()
            val provider =
                parcel.readParcelable<EpgChannelProvider>(EpgChannel::class.java.classLoader)
            val meta = parcel.readParcelable<EpgChannelMeta>(EpgChannel::class.java.classLoader)
            val contentRating = if (parcel.readInt() == 0) null else parcel.readInt()
            val nameTranslations = parcel.readParcelable<LanguageTranslation>(EpgChannel::class.java.classLoader)
            val watermarks = if (parcel.readInt() == 0) null else {
                val watermarkSize = parcel.readInt()
                mutableListOf<PlayerWaterMark>().apply {
                    repeat(watermarkSize) {
                        this += parcel.readParcelable<PlayerWaterMark>(EpgChannel::class.java.classLoader)!!
                    }
                }
            }
            val currentProgram =
                parcel.readParcelable<EpgChannelProgram>(EpgChannel::class.java.classLoader)
            val nextProgram =
                parcel.readParcelable<EpgChannelProgram>(EpgChannel::class.java.classLoader)

            // Arguments are positional and must follow the constructor order; isSelected is not
            // restored, and diffId is recomputed from the id that was read.
            return EpgChannel(
                id,
                callLetter,
                categories,
                channelName,
                icon,
                iconDark,
                language,
                format,
                channelUrl,
                subscribed,
                adult,
                channelNo,
                broadcasterId,
                provider,
                meta,
                contentRating,
                nameTranslations,
                watermarks,
                currentProgram,
                nextProgram
            )
        }

        override fun newArray(size: Int): Array<EpgChannel?> {
            return arrayOfNulls(size)
        }
    }

}
