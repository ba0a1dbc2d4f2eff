package com.ralbenex.netblocker.model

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
    override fun toString(): String = "Packet(url=$url, localPort=$localPort, time=$time, packageName=$packageName)"
}
