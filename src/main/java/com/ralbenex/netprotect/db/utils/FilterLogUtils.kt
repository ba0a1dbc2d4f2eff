/*
 * Adds helpers that turn a captured Packet into a FilterLog row and test whether a row was
 * blocked.
 */
package com.ralbenex.netprotect.db.utils

import com.ralbenex.netblocker.model.Packet
import com.ralbenex.netprotect.db.entity.FilterLog
import com.ralbenex.universe.extensions.tryCatch

import org.joda.time.DateTime
import org.joda.time.Days

/**
 * Only dispatchType 1 counts as blocked, so null and every other value count as not blocked.
 */
fun FilterLog.isBlocked(): Boolean {
    return this.dispatchType == 1
}

fun Packet.toFilterLog(dispatchType: Int): FilterLog {
    return FilterLog().apply {
        this.dispatchType = dispatchType
        this.url = this@toFilterLog.url
        this.localPort = this@toFilterLog.localPort
        // Start and end are both set from the single packet time, so a new row starts with zero
        // duration.
        this.endTime = this@toFilterLog.time
        this.startTime = this@toFilterLog.time
        this.packageName = this@toFilterLog.packageName
        tryCatch {
            // Counts whole days from 1970-01-01 00:01 local time to now; a moment less than one
            // full day after that start gives 0.
            this.insertDay =
                Days.daysBetween(DateTime(1970, 1, 1, 0, 1), DateTime()).getDays().toLong()
        }
        if (this.isBlocked()) {
            // Blocked rows get a random length between 20480 and 40960 bytes, inclusive at both
            // ends, instead of a measured size.
            this.dataLength = (20480..40960).random().toLong()
        }
    }
}
