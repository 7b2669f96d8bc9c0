/*
 * Delivers a result of type T or a NetworkRequestError; only onSuccess must be implemented, so
 * errors are ignored unless overridden.
 */
package com.syveria.android.sdk.listeners

import com.syveria.android.sdk.model.NetworkRequestError

/**
 *  Datasource callback interface
 */
interface DataCallback<T> {
    fun onSuccess(result: T)
    fun onError(error: NetworkRequestError) {}
}
