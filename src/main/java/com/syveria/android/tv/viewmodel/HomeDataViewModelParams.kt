package com.syveria.android.tv.viewmodel

import android.content.res.Resources

/**
 * Arguments of HomeDataViewModel: the resources that its row titles are read from.
 */
data class HomeDataViewModelParams(
    val resources: Resources
)
