/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), not the library, which no registry
 * here serves. Written from this project's calls (ExoplayerStatisticView): the y axis settings of
 * a LineChart; the stand-in chart draws no axis.
 */
package com.github.mikephil.charting.components

class YAxis(val axisDependency: AxisDependency = AxisDependency.LEFT) {
    enum class AxisDependency { LEFT, RIGHT }

    var isEnabled: Boolean = true
    var isDrawLabelsEnabled: Boolean = true
        private set
    var isDrawGridLinesEnabled: Boolean = true
        private set

    fun setDrawLabels(enabled: Boolean) {
        isDrawLabelsEnabled = enabled
    }

    fun setDrawGridLines(enabled: Boolean) {
        isDrawGridLinesEnabled = enabled
    }
}
