package com.ralbenex.netprotect.model

import com.ralbenex.netprotect.db.traffic.TrafficStats

class AppFilterLog(
    var blockCount: Long = 0L
) : TrafficStats() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Equality and hash use blockCount alone, so two logs with different traffic fields but
        // equal counts compare equal.
        if (other !is AppFilterLog) return false

        return blockCount == other.blockCount
    }

    override fun hashCode(): Int {
        return blockCount.hashCode()
    }

    override fun toString(): String {
        return "AppFilterLog(blockCount=$blockCount)"
    }
}

/** The app of these logs: the stats' url holds its package (see BlockLogDao.sumLog). */
val AppFilterLog.packageName: String?
    get() = url

/** Traffic of the app's blocked connections: bytes sent count as mobile, bytes received as wifi. */
val AppFilterLog.mobileBytes: Long
    get() = bytesSent

val AppFilterLog.wifiBytes: Long
    get() = bytesReceive
