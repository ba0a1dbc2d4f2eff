/*
 * Stand-in for the upstream DNS resolver, which can't be reached here: a UDP responder on
 * 127.0.0.1 that answers every A question with 127.0.0.1 (names resolve to this machine) and any
 * other question with no answer. The "upstream_dns" setting points the VPN at it.
 */
package com.ralbenex.stubs

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.ByteBuffer

class StubDns private constructor(private val socket: DatagramSocket) {

    val address: String = "127.0.0.1:${socket.localPort}"

    fun stop() = socket.close()

    private fun serve() {
        val buffer = ByteArray(512)
        while (!socket.isClosed) {
            val packet = DatagramPacket(buffer, buffer.size)
            try {
                socket.receive(packet)
            } catch (e: Exception) {
                break
            }
            answer(buffer.copyOf(packet.length))?.let {
                socket.send(DatagramPacket(it, it.size, packet.socketAddress))
            }
        }
    }

    private fun answer(query: ByteArray): ByteArray? {
        if (query.size < 12) return null
        var end = 12
        while (end < query.size && query[end].toInt() != 0) end += (query[end].toInt() and 0xff) + 1
        end += 5
        if (end > query.size) return null
        val type = ByteBuffer.wrap(query).getShort(end - 4).toInt()
        val isA = type == 1
        val out = ByteBuffer.allocate(end + if (isA) 16 else 0)
        out.put(query, 0, end)
        // RCODE is always 0 here, so no name is ever reported missing, as a real resolver would
        // report an unknown one.
        out.put(2, (0x80 or (query[2].toInt() and 0x79)).toByte()).put(3, 0x80.toByte())
        out.putShort(6, if (isA) 1 else 0).putShort(8, 0).putShort(10, 0)
        if (isA) {
            out.position(end)
            out.putShort(0xc00c.toShort()).putShort(1).putShort(1).putInt(60).putShort(4).put(byteArrayOf(127, 0, 0, 1))
        }
        return out.array()
    }

    companion object {
        fun start(): StubDns {
            val dns = StubDns(DatagramSocket(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0)))
            Thread(dns::serve, "StubDns").apply { isDaemon = true }.start()
            return dns
        }
    }
}
