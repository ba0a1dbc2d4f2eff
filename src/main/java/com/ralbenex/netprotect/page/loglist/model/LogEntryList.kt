/*
 * Holds a group of log entries that is shown as one list row. It parcels as an entry count
 * followed by each LogEntry in order.
 */
package com.ralbenex.netprotect.page.loglist.model

import android.os.Parcel
import android.os.Parcelable

class LogEntryList(val logs : List<LogEntry>) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count comes first so createFromParcel knows how many entries to read; an empty list
        // writes 0 and reads back empty.
        parcel.writeInt(logs.size)
        logs.forEach {
            it.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<LogEntryList> {
        override fun createFromParcel(parcel: Parcel): LogEntryList {
            val size = parcel.readInt()
            // Capacity is preset to the read count.
            val logs = ArrayList<LogEntry>(size)
            for (i in 0 until size){
                val log = LogEntry.CREATOR.createFromParcel(parcel)
                logs.add(log)
            }
            return LogEntryList(logs)
        }

        override fun newArray(size: Int): Array<LogEntryList?> {
            return arrayOfNulls(size)
        }
    }
}
