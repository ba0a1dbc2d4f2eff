/*
 * Pairs a filter log record with optional app info and makes the pair Parcelable. writeToParcel
 * writes the FilterLog first and the app info second, and createFromParcel reads them back in that
 * order, so both sides must change together.
 */
package com.ralbenex.netprotect.page.loglist.model

import android.os.Parcel
import android.os.Parcelable
import com.ralbenex.netprotect.db.entity.FilterLog
import com.ralbenex.universe.utils.appinfo.AppInfo

class LogEntry(val filterLog: FilterLog, val appInfo: AppInfo?) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        filterLog.writeToParcel(parcel, flags)
        parcel.writeParcelable(appInfo, flags)
    }

    companion object CREATOR : Parcelable.Creator<LogEntry> {
        override fun createFromParcel(parcel: Parcel) = LogEntry(
                filterLog = FilterLog.CREATOR.createFromParcel(parcel),
                appInfo = parcel.readParcelable(LogEntry::class.java.classLoader)
        )

        override fun newArray(size: Int) = arrayOfNulls<LogEntry?>(size)
    }
}
