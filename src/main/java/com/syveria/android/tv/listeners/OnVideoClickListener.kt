/*
 * Video-click callback; recording clicks and paging are optional and default to doing nothing.
 */
package com.syveria.android.tv.listeners

import com.syveria.android.sdk.catchup.EpgProgrammeRecording
import com.syveria.android.sdk.model.MediaVideo

interface OnVideoClickListener {
    fun onVideoClick(video: MediaVideo)
    fun onRecordingClick(recording: EpgProgrammeRecording) {}
    fun loadMore() {}
}
