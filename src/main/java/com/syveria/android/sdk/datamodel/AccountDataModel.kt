package com.syveria.android.sdk.datamodel

import com.syveria.android.sdk.model.AccountProfileModel
import com.syveria.android.sdk.model.AlacarteChannel
import com.syveria.android.sdk.model.AlacartePackage
import com.syveria.android.sdk.model.CasMessageModel
import com.syveria.android.sdk.model.User

/**
 * The content of the selected account tab: exactly one of the fields is set.
 */
data class AccountDataModel(
    val account: User? = null,
    val packages: List<AlacartePackage>? = null,
    val channels: List<AlacarteChannel>? = null,
    val subAccounts: List<AccountProfileModel>? = null,
    val messages: List<CasMessageModel>? = null,
)
