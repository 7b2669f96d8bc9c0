/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), not the library, which no registry
 * here serves. Written from this project's calls (ExoplayerStatisticView): the legend, which only
 * keeps its text colour.
 */
package com.github.mikephil.charting.components

import android.graphics.Color

class Legend {
    var isEnabled: Boolean = true
    var textColor: Int = Color.BLACK
}
