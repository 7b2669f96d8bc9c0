/*
 * Orders EpgChannel items by descending channelNo by swapping the operands given to compareValues.
 */
package com.syveria.android.tv.fragment

import com.syveria.android.sdk.model.EpgChannel

class ChannelNoDescendingComparator<T> : Comparator<T> {
  override fun compare(o1: T, o2: T): Int = compareValues((o2 as EpgChannel).channelNo, (o1 as EpgChannel).channelNo)
}
