/*
 * Stand-in for the VPN's TUN device: Robolectric's VpnService.Builder gives no device. install()
 * makes the VPN use this one; send() puts an IP packet on it as an app would, receive() takes
 * what the VPN wrote back. dnsQuery() builds an app's DNS query packet and answerCode() reads the
 * answer's RCODE (0 an address, 3 no such name).
 */
package com.ralbenex.netblocker.vpn

import com.ralbenex.netblocker.NetBlocker
import java.nio.ByteBuffer
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

object StandInTun : TunDevice {
    private val closed = ByteArray(0)
    private val toVpn = LinkedBlockingQueue<ByteArray>()
    private val fromVpn = LinkedBlockingQueue<ByteArray>()

    fun install() {
        NetBlocker.tunFactory = {
            toVpn.clear()
            fromVpn.clear()
            this
        }
    }

    fun send(packet: ByteArray) = toVpn.put(packet)

    fun receive(timeoutMillis: Long): ByteArray? = fromVpn.poll(timeoutMillis, TimeUnit.MILLISECONDS)

    override fun read(buffer: ByteArray): Int {
        val packet = toVpn.take()
        if (packet === closed) return -1
        packet.copyInto(buffer)
        return packet.size
    }

    override fun write(packet: ByteArray) = fromVpn.put(packet)

    override fun close() = toVpn.put(closed)

    /** A DNS A query for host from 172.25.0.1:port to the resolver at dnsServer (a.b.c.d). */
    fun dnsQuery(host: String, dnsServer: String, port: Int = 40000, id: Int = 1): ByteArray {
        val name = host.split('.').flatMap { listOf(it.length.toByte()) + it.toByteArray().toList() } + 0.toByte()
        val dns = ByteBuffer.allocate(12 + name.size + 4)
            .putShort(id.toShort()).putShort(0x0100).putShort(1).putShort(0).putShort(0).putShort(0)
            .put(name.toByteArray()).putShort(1).putShort(1).array()
        val packet = ByteBuffer.allocate(28 + dns.size)
            .put(0x45).put(0).putShort((28 + dns.size).toShort()).putInt(0).put(64).put(17).putShort(0)
            .put(byteArrayOf(172.toByte(), 25, 0, 1))
            .put(dnsServer.split('.').map { it.toInt().toByte() }.toByteArray())
            .putShort(port.toShort()).putShort(53).putShort((8 + dns.size).toShort()).putShort(0).put(dns)
        return packet.array()
    }

    /** The RCODE of the DNS answer in an IP packet from the VPN. */
    fun answerCode(packet: ByteArray): Int = packet[28 + 3].toInt() and 0x0f
}
