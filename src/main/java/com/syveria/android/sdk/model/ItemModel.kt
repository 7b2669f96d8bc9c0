package com.syveria.android.sdk.model

/**
 * An item of the app's lists; [diffId] tells whether two items stand for the same entry.
 */
interface ItemModel {
    val diffId: String
}
