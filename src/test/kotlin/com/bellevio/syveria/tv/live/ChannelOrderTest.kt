/*
 * Checks both channel-number comparators on a fixed list that includes one channel without a
 * number. Ascending order puts that channel first and descending order puts it last.
 */
package com.bellevio.syveria.tv.live

import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.tv.fragment.ChannelNoComparator
import com.syveria.android.tv.fragment.ChannelNoDescendingComparator
import org.junit.Assert.assertEquals
import org.junit.Test

/** Channel ordering by number, which channel lists and zapping rest on. */
class ChannelOrderTest {
    /**
     * The unnumbered channel gets id 0.
     */
    private val channels = listOf(18, null, 2, 5, 1).map { EpgChannel(id = (it ?: 0).toLong(), categories = emptyList(), channelNo = it) }

    @Test
    fun ordersByChannelNumberBothWaysWithUnnumberedAtTheLowEnd() {
        assertEquals(listOf(null, 1, 2, 5, 18), channels.sortedWith(ChannelNoComparator<EpgChannel>()).map { it.channelNo })
        assertEquals(listOf(18, 5, 2, 1, null), channels.sortedWith(ChannelNoDescendingComparator<EpgChannel>()).map { it.channelNo })
    }
}
