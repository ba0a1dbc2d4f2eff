package com.ralbenex.netblocker.vpn

import java.nio.ByteBuffer

/** A DNS query read from an IPv4/UDP packet; addresses are ints, a in the high byte. */
internal class DnsQuery(
    val sourceIp: Int,
    val destinationIp: Int,
    val sourcePort: Int,
    val destinationPort: Int,
    val payload: ByteArray,
    val name: String,
    val questionEnd: Int
)

internal fun parseDnsQuery(packet: ByteArray): DnsQuery? {
    /**
     * Only IPv4 (version nibble 4) carrying UDP (protocol 17).
     */
    if (packet.size < 20 || (packet[0].toInt() shr 4) != 4 || packet[9].toInt() != 17) return null
    val buffer = ByteBuffer.wrap(packet)
    val ipHeader = (packet[0].toInt() and 0x0f) * 4
    /**
     * Room for the UDP header (8 bytes) and the DNS header (12 bytes).
     */
    if (packet.size < ipHeader + 8 + 12) return null
    val sourcePort = buffer.getShort(ipHeader).toInt() and 0xffff
    val destinationPort = buffer.getShort(ipHeader + 2).toInt() and 0xffff
    val payload = packet.copyOfRange(ipHeader + 8, packet.size)
    // Flags: a query (QR 0) with at least one question.
    if (payload[2].toInt() and 0x80 != 0 || ByteBuffer.wrap(payload).getShort(4).toInt() == 0) return null
    val labels = mutableListOf<String>()
    var offset = 12
    while (offset < payload.size) {
        val length = payload[offset].toInt() and 0xff
        if (length == 0) break
        // A length over 63 is not a plain label, as with a compression pointer, so the query is
        // rejected.
        if (length > 63 || offset + 1 + length > payload.size) return null
        labels.add(String(payload, offset + 1, length, Charsets.US_ASCII))
        offset += 1 + length
    }
    /**
     * Example: for "ads.example" the zero byte sits at 24, so questionEnd is 29 after the 4 type
     * and class bytes.
     */
    val questionEnd = offset + 1 + 4
    if (labels.isEmpty() || questionEnd > payload.size) return null
    return DnsQuery(buffer.getInt(12), buffer.getInt(16), sourcePort, destinationPort, payload,
        labels.joinToString("."), questionEnd)
}

/** The answer to a blocked name: the question back, no address, NXDOMAIN. */
internal fun blockedAnswer(query: DnsQuery): ByteArray {
    // Cut after the first question, dropping any later records, which matches the counts set
    // below.
    val answer = query.payload.copyOf(query.questionEnd)
    answer[2] = (0x80 or (answer[2].toInt() and 0x79)).toByte() // QR, opcode and RD kept
    answer[3] = 0x83.toByte() // RA, RCODE 3
    ByteBuffer.wrap(answer).putShort(4, 1).putShort(6, 0).putShort(8, 0).putShort(10, 0)
    return answer
}

/** Wraps a DNS answer in the IPv4/UDP packet that goes back to the query's sender. */
internal fun responsePacket(query: DnsQuery, dns: ByteArray): ByteArray {
    val packet = ByteBuffer.allocate(28 + dns.size)
    // IPv4 with a 20-byte header, TTL 64 and UDP. The addresses are swapped so the answer goes
    // back to the sender.
    packet.put(0x45).put(0).putShort((28 + dns.size).toShort()).putInt(0)
        .put(64).put(17).putShort(0).putInt(query.destinationIp).putInt(query.sourceIp)
    var sum = 0
    // Example of the fold: 0x1A2B3 becomes 0xA2B3 + 0x1 = 0xA2B4.
    for (i in 0 until 20 step 2) sum += packet.getShort(i).toInt() and 0xffff
    while (sum shr 16 != 0) sum = (sum and 0xffff) + (sum shr 16)
    packet.putShort(10, sum.inv().toShort())
    packet.position(20)
    // A UDP checksum of 0 means none, which IPv4 allows.
    packet.putShort(query.destinationPort.toShort()).putShort(query.sourcePort.toShort())
        .putShort((8 + dns.size).toShort()).putShort(0).put(dns)
    return packet.array()
}
