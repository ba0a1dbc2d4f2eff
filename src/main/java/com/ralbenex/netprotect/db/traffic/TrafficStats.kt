/*
 * Mutable, open holder for a URL's time span and byte counts.
 */
package com.ralbenex.netprotect.db.traffic

open class TrafficStats(

    var url: String?=null,

    var startTime: Long = 0,

    var endTime: Long = 0,

    var bytesSent: Long = 0,

    var bytesReceive: Long = 0,
) {


}
