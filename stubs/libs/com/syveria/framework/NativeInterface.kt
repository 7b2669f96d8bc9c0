/*
 * Stand-in for the maker's native UDP stream decryptor (com.syveria.framework.NativeInterface, a
 * JNI library that can't be had), not the library. It decrypts nothing: startSyveRia relays the
 * stream from the input address to the output address unchanged, on a background thread, until
 * stopSyveRia. The input is "host:port" (a multicast group is joined, any other address is bound)
 * or an http(s) URL such as a udpxy "/udp/" address, whose body is read and sent on in datagrams.
 * The output is "host:port"; 0.0.0.0 sends to this machine.
 */
package com.syveria.framework

import java.io.InputStream
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.MulticastSocket
import java.net.SocketTimeoutException
import java.net.URL

class NativeInterface {

    @Volatile
    private var running = false
    private var relayThread: Thread? = null
    private var inputSocket: DatagramSocket? = null
    private var inputStream: InputStream? = null

    fun startSyveRia(input: String, output: String) {
        stopSyveRia()
        val target = socketAddress(output).let {
            if (it.address.isAnyLocalAddress) InetSocketAddress(InetAddress.getLoopbackAddress(), it.port) else it
        }
        val isHttp = input.startsWith("http://") || input.startsWith("https://")
        // The UDP input is bound before this returns, so no datagram sent after the call is lost.
        val socket = try {
            if (isHttp) null else openInput(input)
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        inputSocket = socket
        val sender = DatagramSocket()
        running = true
        relayThread = Thread({
            try {
                if (socket == null) relayHttp(input, sender, target) else relayUdp(socket, sender, target)
            } catch (e: Exception) {
                if (running) e.printStackTrace()
            } finally {
                sender.close()
                socket?.close()
            }
        }, "NativeInterface-relay").apply {
            isDaemon = true
            start()
        }
    }

    fun stopSyveRia() {
        running = false
        inputSocket?.close()
        inputStream?.close()
        relayThread?.join(1000)
        relayThread = null
        inputSocket = null
        inputStream = null
    }

    private fun openInput(input: String): DatagramSocket {
        val address = socketAddress(input)
        val socket = if (address.address.isMulticastAddress) {
            MulticastSocket(address.port).apply { joinGroup(address.address) }
        } else {
            DatagramSocket(address)
        }
        socket.soTimeout = 500
        return socket
    }

    private fun relayUdp(socket: DatagramSocket, sender: DatagramSocket, target: InetSocketAddress) {
        val buffer = ByteArray(65507)
        val packet = DatagramPacket(buffer, buffer.size)
        while (running) {
            try {
                socket.receive(packet)
            } catch (e: SocketTimeoutException) {
                continue
            }
            sender.send(DatagramPacket(packet.data, packet.offset, packet.length, target))
            packet.length = buffer.size
        }
    }

    private fun relayHttp(input: String, sender: DatagramSocket, target: InetSocketAddress) {
        val stream = URL(input).openStream()
        inputStream = stream
        // Seven 188-byte transport stream packets, the usual payload of one datagram.
        val buffer = ByteArray(7 * 188)
        stream.use {
            while (running) {
                val read = it.read(buffer)
                if (read < 0) break
                if (read > 0) sender.send(DatagramPacket(buffer, 0, read, target))
            }
        }
    }

    private fun socketAddress(hostPort: String): InetSocketAddress {
        val value = hostPort.removePrefix("@")
        return InetSocketAddress(InetAddress.getByName(value.substringBeforeLast(':')), value.substringAfterLast(':').toInt())
    }
}
