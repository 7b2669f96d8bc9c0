package com.syveria.android.sdk.network.retrofit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import retrofit2.Call

/**
 * Loading is typed Nothing, so through the out variance it fits any APIResponse<T>.
 */
sealed class APIResponse<out T> {
    data class Success<out T>(val data: T) : APIResponse<T>()
    data class Failure<out T>(val errorMessage: String, val code: Int = 200) : APIResponse<T>()
    data class Exception<out T>(val throwable: Throwable) : APIResponse<T>()
    data object Loading : APIResponse<Nothing>()
}

/**
 * Converts a `Call<T>` from Retrofit into a Flow of `APIResponse<T>`.
 *
 * This function executes the given Retrofit call and emits different states
 * (`Loading`, `Success`, `Failure`, `Exception`) wrapped in an `APIResponse<T>` object.
 * It handles success, failure, and exception cases.
 *
 * ** Returns:**
 * - `APIResponse.Success(data)` if the request is successful.
 * - `APIResponse.Failure(errorMessage, code)` if the server returns an error.
 * - `APIResponse.Exception(throwable)` if an exception occurs (e.g., network failure).
 *
 **/
fun <T> Call<T>.toFlow(): Flow<APIResponse<T>> = flow {
    emit(APIResponse.Loading)
    val result: APIResponse<T> = try {
        // execute() blocks, so it runs on the IO dispatcher while emits stay in the collector's
        // context.
        val response = withContext(Dispatchers.IO) { this@toFlow.execute() }
        if (response.isSuccessful) {
            // A successful response with a null body throws here and ends as
            // APIResponse.Exception.
            APIResponse.Success(response.body()!!)
        } else {
            APIResponse.Failure(response.errorBody()?.string() ?: "Unknown Error", response.code())
        }
    } catch (e: Exception) {
        APIResponse.Exception(e)
    }
    emit(result)
}
