/*
 * Callbacks that a media controller UI reports to its host, from button presses to visibility,
 * timeline and lock changes. Every method has an empty default body, so an implementer overrides
 * only the events it handles.
 */
package com.syveria.android.sdk.player

interface MediaControllerListener {
    fun onExitPressed() {}
    fun showMorePressed() {}
    fun controllerVisibilityChange(visible: Boolean) {}
    fun controllerTimelineUpdate(position: Long, duration: Long) {}
    fun onNextPressed() {}
    fun onPreviousPressed() {}
    fun onPlayClick() {}
    fun onPauseClick() {}
    fun seek(position: Long) {}
    fun onFullscreenClick() {}
    fun mediaSubTitlePressed(engine: PlayerEngine) {}
    fun onSettingPressed(engine: PlayerEngine?) {}
    fun mediaAudioTrackPressed(engine: PlayerEngine) {}
    fun onScalePressed() {}
    fun onControllerLocked(isControllerLocked: Boolean) {}
}
