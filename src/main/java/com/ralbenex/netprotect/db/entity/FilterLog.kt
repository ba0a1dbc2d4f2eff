/*
 * Defines one logged network connection as a Room row in the filter_log table and makes it
 * Parcelable so it can be passed between Android components. writeToParcel and
 * CREATOR.createFromParcel must handle the same fields in the same order with matching types. If
 * one side changes, the other must change with it, or every later field is read from the wrong
 * bytes.
 */
package com.ralbenex.netprotect.db.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The single index is a composite on start_time then package_name and is non-unique, so many rows
 * may share the same time and package.
 */
@Entity(
    tableName = "filter_log", indices = [Index(
        "start_time", "package_name", unique = false
    )]
)
class FilterLog(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    @ColumnInfo(name = "dispatch_type") var dispatchType: Int? = 0,
    var url: String? = null,
    @ColumnInfo(name = "local_port") var localPort: Short = 0,
    @ColumnInfo(name = "end_time") var endTime: Long = 0,
    @ColumnInfo(name = "insert_date") var insertDay: Long = 0,
    @ColumnInfo(name = "start_time") var startTime: Long = 0,
    @ColumnInfo(name = "data_length") var dataLength: Long = 0,
    @ColumnInfo(name = "package_name") var packageName: String? = null,
    @ColumnInfo(name = "filter_rule") var filterRule: String? = null,
    var filter: String = "default",
    var protocol: Int = 0,
    @ColumnInfo(name = "remote_ip") var remoteIP: Int = 0,
    @ColumnInfo(name = "remote_port") var remotePort: Short = 0,

    @ColumnInfo(name = "remote_host") var remoteHost: String? = null,
    @ColumnInfo(name = "bytes_sent") var bytesSent: Long = 0,
    @ColumnInfo(name = "packet_sent") var packetSent: Int = 0,
    @ColumnInfo(name = "bytes_receive") var bytesReceive: Long = 0,
    @ColumnInfo(name = "packet_receive") var packetReceive: Int = 0,

    @ColumnInfo(name = "url_path") var urlPath: String? = "",
    var method: String = "",
    var isHttps: Boolean = false
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here must match the argument order in createFromParcel exactly, because
     * Parcel reads positionally and has no field names.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        // A presence flag is written first, followed by the value when it is set
        val dispatchType = this.dispatchType
        if (dispatchType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(dispatchType)
        }
        out.writeString(url)
        // Parcel has no short writer, so ports are widened to Int here and narrowed back with
        // toShort when read.
        out.writeInt(localPort.toInt())
        out.writeLong(endTime)
        out.writeLong(insertDay)
        out.writeLong(startTime)
        out.writeLong(dataLength)
        out.writeString(packageName)
        out.writeString(filterRule)
        out.writeString(filter)
        out.writeInt(protocol)
        out.writeInt(remoteIP)
        out.writeInt(remotePort.toInt())
        out.writeString(remoteHost)
        out.writeLong(bytesSent)
        out.writeInt(packetSent)
        out.writeLong(bytesReceive)
        out.writeInt(packetReceive)
        out.writeString(urlPath)
        out.writeString(method)
        // The Boolean is sent as 1 or 0, and the reader treats any non-zero value as true.
        out.writeInt(if (isHttps) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<FilterLog> {
        override fun createFromParcel(parcel: Parcel): FilterLog {
            // The !! on filter and method is safe only because writeToParcel writes those from
            // non-null properties, so a parcel from that method never holds null there.
            return FilterLog(
                parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readInt().toShort(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt().toShort(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readInt(),
                parcel.readLong(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readInt() != 0
            )
        }

        /**
         * The slots start as null, as Parcelable.Creator expects for arrays that are filled later.
         */
        override fun newArray(size: Int): Array<FilterLog?> {
            return arrayOfNulls(size)
        }
    }
}
