package com.syveria.android.sdk.player.engine

import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.UdpDataSource

/**
 * Settings of the UDP (multicast) data sources. maxPacketSize is the largest datagram read at once.
 */
@OptIn(UnstableApi::class)
class MulticastSettings(var maxPacketSize: Int = UdpDataSource.DEFAULT_MAX_PACKET_SIZE)
