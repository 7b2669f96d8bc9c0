package com.syveria.android.sdk.network.factory

import retrofit2.Response

/**
 * An unsuccessful answer of the back end, as an exception for crash reports: the HTTP code and
 * status of the request's URL.
 */
class NetworkRequestException(response: Response<*>) : Exception(
    "HTTP ${response.code()} ${response.message()} ${response.raw().request.method} ${response.raw().request.url}"
)
