package com.syveria.android.tv.widget.dialog

/**
 * What an OptionDialogFragment shows, passed to it as its "type" argument. CONFIRM shows a title,
 * a message and the options to choose from.
 */
enum class OptionDialogType {
    CONFIRM
}
