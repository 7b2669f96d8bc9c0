/*
 * Extension functions on ExoPlayer that map format ids to audio or text track groups, and that
 * read or apply a user's track choice. setSelectedTracks finds groups through
 * getTrackGroupFromFormatId, builds an override for each one and merges them by type into the
 * player's current parameters. getSelectedTrack uses hasOverrideType so that it reports an audio
 * id only when an audio override exists. "#none" marks a type with nothing selected.
 */
package com.syveria.android.sdk.player.exo

import android.content.Context
import androidx.media3.common.C
import androidx.media3.common.TrackGroup
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector

/**
 *  Returns a TrackGroup for specific trackType and id.
 */
fun ExoPlayer.getTrackGroupFromFormatId(trackType: @C.TrackType Int, id: String?): TrackGroup? {
    // A null audio id returns at once. A null text id still scans, and it matches a group whose
    // first format has a null id.
    if (id == null && trackType == C.TRACK_TYPE_AUDIO) {
        return null
    }
    val groupList = currentTracks.groups
    for (group in groupList) {
        if (group.type == trackType) {
            val trackGroup = group.mediaTrackGroup
            // Only format 0 is compared, so a group is found by the id of its first track.
            if (id == trackGroup.getFormat(0).id) {
                return trackGroup
            }
        }
    }
    return null
}

/**
 * Returns true if there is currently a track selection override for the specific trackType.
 */
fun ExoPlayer.hasOverrideType(trackType: @C.TrackType Int): Boolean {
    for (override in trackSelectionParameters.overrides.values) {
        if (override.type == trackType) {
            return true
        }
    }
    return false
}


/**
 * Returns "#none" if no track of the specific trackType is selected, the format id of the
 * selected audio track if an audio override is set, otherwise null.
 */
fun ExoPlayer.getSelectedTrack(trackType: @C.TrackType Int): String? {
    val currentTracks = currentTracks
    if (!currentTracks.isTypeSelected(trackType)) {
        // This "#none" is the same marker that setSelectedTracks accepts as subtitleId.
        return "#none"
    } else if (trackType == C.TRACK_TYPE_AUDIO && hasOverrideType(C.TRACK_TYPE_AUDIO)) {
        for (group in currentTracks.groups) {
            if (group.isSelected && group.type == trackType) {
                return group.mediaTrackGroup.getFormat(0).id
            }
        }
    }
    return null
}

/**
 * Sets the selected tracks on user input
 */
fun ExoPlayer.setSelectedTracks(
    context: Context,
    trackSelector: DefaultTrackSelector,
    subtitleId: String? = null,
    audioId: String? = null) {
    if("#none" == subtitleId) {
        // Clears text overrides and stops default or forced text tracks from being auto-selected.
        // This goes through trackSelector.
        trackSelector.setParameters(trackSelector.buildUponParameters().clearOverridesOfType(C.TRACK_TYPE_TEXT).setDisabledTextTrackSelectionFlags(C.SELECTION_FLAG_DEFAULT or C.SELECTION_FLAG_FORCED))
    }
    val trackSelectionParametersBuilder = TrackSelectionParameters.Builder(context)
    // The index list [0] means each override selects only the first track of its group.
    val override = arrayListOf<Int>().apply { add(0) }
    // An unmatched id gives no group, so no override is added for that type.
    subtitleId?.let { getTrackGroupFromFormatId(C.TRACK_TYPE_TEXT, it) }?.let {
        TrackSelectionOverride(it, override)
    }?.let {
        trackSelectionParametersBuilder.addOverride(it)
    }
    audioId?.let { getTrackGroupFromFormatId(C.TRACK_TYPE_AUDIO, it) }?.let {
        TrackSelectionOverride(it, override)
    }?.let {
        trackSelectionParametersBuilder.addOverride(it)
    }
    val parametersBuilder = trackSelectionParameters.buildUpon()
    trackSelectionParametersBuilder.build().overrides.values.forEach {
        // setOverrideForType replaces an existing override of the same type, and overrides of
        // other types stay.
        parametersBuilder.setOverrideForType(it)
    }
    trackSelectionParameters = parametersBuilder.build()
}
