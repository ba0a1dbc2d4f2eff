package com.ralbenex.netblocker.proxy.tcpip.util

object IpAddressUtils {

    /** "a.b.c.d" to an int, a in the high byte. */
    fun ipStringToInt(ip: String): Int =
        ip.split(".").fold(0) { acc, part -> (acc shl 8) or part.toInt() }
}
