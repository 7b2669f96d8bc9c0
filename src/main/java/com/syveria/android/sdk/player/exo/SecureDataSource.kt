package com.syveria.android.sdk.player.exo

import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.UdpDataSource

/**
 * Reads a UDP stream for ExoPlayer. An encrypted channel reaches the player already decrypted: the
 * application's native decryptor (startChannelDecrypt) relays it to a local UDP address, which this
 * source reads datagram by datagram.
 */
@OptIn(UnstableApi::class)
class SecureDataSource(maxPacketSize: Int = UdpDataSource.DEFAULT_MAX_PACKET_SIZE) :
    DataSource by UdpDataSource(maxPacketSize)
