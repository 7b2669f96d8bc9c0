/*
 * Declares the catchup GET endpoints, all relative paths that resolve under the base URL's path;
 * CatchupApiRepository fills the query maps.
 */
package com.syveria.android.sdk.viewmodel.repository

import com.syveria.android.sdk.catchup.EpgChannelCatchup
import com.syveria.android.sdk.catchup.EpgProgrammeRecording
import com.syveria.android.sdk.catchup.EpgProgrammeRecordingPlaylist

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.QueryMap

interface CatchupApiService {

    @GET("api/v2/channels")
    fun channels(@QueryMap request: Map<String, String>): Call<List<EpgChannelCatchup>>

    @GET("api/v2/recordings")
    fun recordings(@QueryMap request: Map<String, String>): Call<List<EpgProgrammeRecording>>

    /**
     * The id is substituted into the path segment; CatchupApiRepository passes an empty query map
     * here, so no query string is added.
     */
    @GET("api/v2/recordings/{id}/playlist")
    fun recordingPlaylist(
        @Path("id") id: String,
        @QueryMap request: Map<String, String>,
    ): Call<EpgProgrammeRecordingPlaylist>


}
