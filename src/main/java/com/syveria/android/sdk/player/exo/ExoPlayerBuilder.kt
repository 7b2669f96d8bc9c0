/*
 * Declares ExoPlayerBuilder as a class with no members or behavior.
 */
package com.syveria.android.sdk.player.exo

class ExoPlayerBuilder {}
