/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), not the library, which no registry
 * here serves. Written from this project's calls (ExoplayerStatisticView): a labelled series of
 * entries with its line and fill settings.
 */
package com.github.mikephil.charting.data

import android.graphics.Color
import com.github.mikephil.charting.components.YAxis

class LineDataSet(entries: List<Entry>?, var label: String) {
    val entries: MutableList<Entry> = entries.orEmpty().toMutableList()
    var axisDependency: YAxis.AxisDependency = YAxis.AxisDependency.LEFT
    var color: Int = Color.rgb(140, 234, 255)
    var lineWidth: Float = 1f
    var fillAlpha: Int = 85
    var fillColor: Int = Color.rgb(140, 234, 255)
    var isDrawFilledEnabled: Boolean = false
        private set
    var isDrawCirclesEnabled: Boolean = true
        private set
    var isDrawValuesEnabled: Boolean = true
        private set

    val entryCount: Int get() = entries.size

    fun addEntry(entry: Entry) {
        entries.add(entry)
    }

    fun setDrawFilled(filled: Boolean) {
        isDrawFilledEnabled = filled
    }

    fun setDrawCircles(enabled: Boolean) {
        isDrawCirclesEnabled = enabled
    }

    fun setDrawValues(enabled: Boolean) {
        isDrawValuesEnabled = enabled
    }
}
