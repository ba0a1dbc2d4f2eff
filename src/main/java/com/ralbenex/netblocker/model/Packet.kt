package com.ralbenex.netblocker.model

import com.ralbenex.netblocker.proxy.tcpip.session.VpnSession

/**
 * One connection the engine asks the app about: the host it goes to, the local port, when it was
 * seen and the app that opened it, where known.
 */
class Packet(
    val url: String?,
    val localPort: Short,
    val time: Long,
    val packageName: String?
) {
    /**
     * url takes the session's host name, not a full address. The remote IP and port are dropped.
     */
    constructor(session: VpnSession) : this(session.host, session.localPort, session.time, session.packageName)

    override fun toString(): String = "Packet(url=$url, localPort=$localPort, time=$time, packageName=$packageName)"
}
