/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), not the library, which no registry
 * here serves. Written from this project's calls (ExoplayerStatisticView): the chart description,
 * which only keeps whether it is enabled.
 */
package com.github.mikephil.charting.components

class Description {
    var isEnabled: Boolean = true
}
