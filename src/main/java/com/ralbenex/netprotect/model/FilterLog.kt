package com.ralbenex.netprotect.model

import com.ralbenex.netprotect.db.traffic.TrafficStats

/**
 * Copies url, byte counts and start and end times into this log. blockCount is left unchanged.
 */
fun AppFilterLog.copyFrom(sumLog: TrafficStats) {
    url = sumLog.url
    bytesSent = sumLog.bytesSent
    bytesReceive = sumLog.bytesReceive
    startTime = sumLog.startTime
    endTime = sumLog.endTime
}
