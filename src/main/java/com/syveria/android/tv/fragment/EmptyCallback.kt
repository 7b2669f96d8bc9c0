/*
 * Shared no-op () -> Unit for callers that need a callback doing nothing.
 */
package com.syveria.android.tv.fragment

internal val emptyCallback: () -> Unit = {}
