/*
 * Carries the build version name, the numeric code and a dateTime label that falls back to a fixed
 * string.
 */
package com.syveria.android.sdk.configuration

class BuildConfiguration(
  val version: String,
  val code: Int,
  val dateTime: String = "Jun 09, 2025 03:56 pm",
)
