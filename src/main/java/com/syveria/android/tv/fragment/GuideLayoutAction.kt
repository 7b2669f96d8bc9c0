/*
 * Makes room for the channel guide by moving the horizontal guideline to 70% and the vertical one
 * to 30%, then hides the channel stats view.
 */
package com.syveria.android.tv.fragment

import androidx.constraintlayout.widget.Guideline

import com.syveria.android.tv.R

internal class GuideLayoutAction(private val fragment: ChannelPlayFragment) : (Unit) -> Unit {

  override fun invoke(p1: Unit) {
    fragment.view?.findViewById<Guideline>(R.id.horizontalGuideline)?.setGuidelinePercent(0.7f)
    fragment.view?.findViewById<Guideline>(R.id.verticalGuideline)?.setGuidelinePercent(0.3f)
    fragment.channelStatView?.hide()
  }
}
