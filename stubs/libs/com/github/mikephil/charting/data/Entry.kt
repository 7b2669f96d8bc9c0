/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), not the library, which no registry
 * here serves. Written from this project's calls (ExoplayerStatisticView): one point of a data
 * set.
 */
package com.github.mikephil.charting.data

open class Entry(var x: Float, var y: Float)
