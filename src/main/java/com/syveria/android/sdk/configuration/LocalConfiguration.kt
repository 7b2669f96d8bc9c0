/*
 * Bundles the sign-in method, build data, channel and design options, string properties and
 * decoder names. Only authSignInMethod, build, channelConfiguration and appDesignConfiguration
 * lack defaults.
 */
package com.syveria.android.sdk.configuration

import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.model.AppDesignConfiguration

class LocalConfiguration(
  val authSignInMethod: AppLoginMethod,
  val authMacAddressSignIn: Boolean = false,
  val build: BuildConfiguration,
  val isTestRelease: Boolean = false,
  val isSandboxRelease: Boolean = false,
  val ecoModeEnable: Boolean = false,
  val uiHomeMenuScreen: Boolean = false,
  val channelConfiguration: ChannelConfiguration,
  val properties: Map<String, String> = mapOf(),
  val blackListDecoders: Array<String> = arrayOf(),
  val appDesignConfiguration: AppDesignConfiguration,
) {

  /**
   * True when either the shared tvLandingPage flag or the local uiHomeMenuScreen flag is set.
   */
  fun hasLandingPage() = SharedManager.properties.tvLandingPage || uiHomeMenuScreen
}
