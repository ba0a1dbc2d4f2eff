package com.ralbenex.netblocker.proxy.tcpip.session

/**
 * One connection seen on the VPN: where it goes (remote address as an int, host name), the local
 * port it comes from, when it was seen and the app that opened it, where known.
 */
class VpnSession(
    val remoteIp: Int,
    val remotePort: Int,
    val localPort: Short,
    val host: String,
    val time: Long,
    val packageName: String?
)
