package com.ralbenex.netblocker.vpn

import android.os.ParcelFileDescriptor
import java.io.FileInputStream
import java.io.FileOutputStream

/** The VPN's TUN device: IP packets in and out. */
interface TunDevice {
    /** Reads one packet into buffer and returns its length, or -1 once the device is closed. */
    fun read(buffer: ByteArray): Int

    fun write(packet: ByteArray)

    fun close()
}

/** The device that VpnService.Builder.establish gives. */
class FileTunDevice(private val descriptor: ParcelFileDescriptor) : TunDevice {
    private val input = FileInputStream(descriptor.fileDescriptor)
    private val output = FileOutputStream(descriptor.fileDescriptor)

    override fun read(buffer: ByteArray): Int = input.read(buffer)

    /**
     * Writes from several threads go one at a time, so two packets never interleave on the
     * descriptor.
     */
    @Synchronized
    override fun write(packet: ByteArray) = output.write(packet)

    /**
     * Both streams wrap this one descriptor, so closing it ends both.
     */
    override fun close() = descriptor.close()
}
