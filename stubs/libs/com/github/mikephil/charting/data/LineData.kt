/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), not the library, which no registry
 * here serves. Written from this project's calls (ExoplayerStatisticView): the data sets that a
 * LineChart shows.
 */
package com.github.mikephil.charting.data

class LineData(vararg dataSets: LineDataSet) {
    val dataSets: MutableList<LineDataSet> = dataSets.toMutableList()

    /** Entries of all data sets together. */
    val entryCount: Int get() = dataSets.sumOf { it.entryCount }

    fun getDataSetByIndex(index: Int): LineDataSet? = dataSets.getOrNull(index)

    fun addDataSet(dataSet: LineDataSet) {
        dataSets.add(dataSet)
    }

    /** Adds the entry to the data set at dataSetIndex; an index with no data set adds nothing. */
    fun addEntry(entry: Entry, dataSetIndex: Int) {
        dataSets.getOrNull(dataSetIndex)?.addEntry(entry)
    }

    /** Kept for the callers; the stand-in computes everything when it draws. */
    fun notifyDataChanged() {}
}
