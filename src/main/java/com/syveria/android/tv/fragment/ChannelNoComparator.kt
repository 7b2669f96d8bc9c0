/*
 * Orders items by ascending channelNo; every item must be an EpgChannel, or the cast fails.
 */
package com.syveria.android.tv.fragment

import com.syveria.android.sdk.model.EpgChannel

class ChannelNoComparator<T> : Comparator<T> {
  override fun compare(o1: T, o2: T): Int = compareValues((o1 as EpgChannel).channelNo, (o2 as EpgChannel).channelNo)
}
