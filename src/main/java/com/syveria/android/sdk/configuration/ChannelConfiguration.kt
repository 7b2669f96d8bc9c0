/*
 * Groups channel-screen options. Navigation is mutable and defaults to CATEGORY, and the four body
 * flags start false.
 */
package com.syveria.android.sdk.configuration

class ChannelConfiguration(
  var navigation: ChannelNavigation = ChannelNavigation.CATEGORY,
  val useLeftRightKeyVolumeControl: Boolean = false,
) {
  var headerPlainToken: Boolean = false
  var headerBearerToken: Boolean = false
  var playbackFailureMessage: Boolean = false
  var usePlaybackErrorDrawable: Boolean = false
}
