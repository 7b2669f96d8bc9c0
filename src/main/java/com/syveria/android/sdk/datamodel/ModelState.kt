package com.syveria.android.sdk.datamodel

/**
 * State of a view model's request: running, answered, or failed.
 */
enum class ModelState {
    LOADING,
    RESULTS,
    ERROR,
}
