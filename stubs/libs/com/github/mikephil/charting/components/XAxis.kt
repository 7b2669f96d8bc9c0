/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), not the library, which no registry
 * here serves. Written from this project's calls (ExoplayerStatisticView): the x axis settings of
 * a LineChart; the stand-in chart draws no axis.
 */
package com.github.mikephil.charting.components

class XAxis {
    enum class XAxisPosition { TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE }

    var isEnabled: Boolean = true
    var position: XAxisPosition = XAxisPosition.TOP
    var isDrawLabelsEnabled: Boolean = true
        private set
    var isDrawGridLinesEnabled: Boolean = true
        private set
    var isAvoidFirstLastClippingEnabled: Boolean = false
        private set

    fun setDrawLabels(enabled: Boolean) {
        isDrawLabelsEnabled = enabled
    }

    fun setDrawGridLines(enabled: Boolean) {
        isDrawGridLinesEnabled = enabled
    }

    fun setAvoidFirstLastClipping(enabled: Boolean) {
        isAvoidFirstLastClippingEnabled = enabled
    }
}
