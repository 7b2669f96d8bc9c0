/*
 * Bundles a repository with a string request map that defaults to empty.
 */
package com.syveria.android.sdk.viewmodel

import com.syveria.android.sdk.viewmodel.repository.CasOmsNetworkRepository

data class CasOmsChannelViewModelParams(
    val repository: CasOmsNetworkRepository,
    val request: Map<String, String> = emptyMap()
)
