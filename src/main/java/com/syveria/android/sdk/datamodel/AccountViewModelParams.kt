package com.syveria.android.sdk.datamodel

import android.content.res.Resources

/**
 * What the account screen's view model needs: the resources its tab names come from.
 */
data class AccountViewModelParams(val resources: Resources)
