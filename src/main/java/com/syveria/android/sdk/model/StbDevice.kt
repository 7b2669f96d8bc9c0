/*
 * Maps a set-top box device's JSON object onto mutable Kotlin properties, with a Moshi adapter
 * generated for it. id, maxDevices and status are non-null, so the JSON must supply them.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Several JSON names differ from the property names, such as cas_serial_number for casSerialNo and
 * meta for stbMeta.
 */
@JsonClass(generateAdapter = true)
data class StbDevice(
    @Json(name = "id")
    var id: Int,
    @Json(name = "cas_serial_number")
    var casSerialNo: String?,
    @Json(name = "activation_date")
    var activationDate: String?,
    @Json(name = "deactivation_date")
    var deactivationDate: String?,
    @Json(name = "signature")
    var signature: String?,
    @Json(name = "max_devices")
    var maxDevices: Int,
    @Json(name = "devices_in_usages")
    var devicesInUsages: Int?,
    @Json(name = "alacarte_packages")
    var alacartePackages: List<AlacartePackage>?,
    @Json(name = "alacarte_channels")
    var alacarteChannels: List<AlacarteChannel>?,
    @Json(name = "geo_region")
    var geoRegion: GeoRegion?,
    @Json(name = "meta")
    var stbMeta: StbDeviceMeta?,
    @Json(name = "status")
    var status: Boolean
)
