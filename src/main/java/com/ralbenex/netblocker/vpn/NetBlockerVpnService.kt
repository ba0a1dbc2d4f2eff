/*
 * Runs the filtering as a local VPN that carries only traffic bound for the resolver.
 * onStartCommand either stops the service or calls startVpn once. startVpn builds the device and
 * starts a reader thread. readLoop turns each packet into a DNS query and passes it to
 * checkSession. A result of 1 gets the blocked answer written straight back. Any other result goes
 * to a pool that sends the query upstream over a protected socket and writes the reply into the
 * device. Every state change goes out through NetBlocker.updateStatus.
 */
package com.ralbenex.netblocker.vpn

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.VpnService
import android.os.Build
import android.system.OsConstants
import com.ralbenex.netblocker.NetBlocker
import com.ralbenex.netblocker.proxy.tcpip.session.VpnSession
import com.ralbenex.netblocker.vpn_v28.core.checkSession
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.Executors

/**
 * The local VPN. It routes the upstream DNS resolver into its device, answers the queries for
 * blocked names with no address and forwards the rest to the resolver. The resolver is the
 * "upstream_dns" setting ("host:port" in the "netblocker" preferences), else the network's own.
 */
class NetBlockerVpnService : VpnService() {

    companion object {
        const val ACTION_STOP = "com.ralbenex.netblocker.STOP"
        private const val TUN_ADDRESS = "172.25.0.1"
    }

    /**
     * Both fields are non-null only while a device is up. onStartCommand uses reader as its guard,
     * and shutdown clears both so that a later start can build the VPN again.
     */
    private var device: TunDevice? = null
    private var reader: Thread? = null
    /**
     * Up to four upstream queries wait at once, each for at most 5 s. The pool lives until
     * onDestroy, so it outlasts any single device.
     */
    private val forwarder = Executors.newFixedThreadPool(4)

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Stopping returns START_NOT_STICKY, so the system does not bring the service back.
        if (intent?.action == ACTION_STOP) {
            shutdown()
            stopSelf()
            return START_NOT_STICKY
        }
        // reader is also still null after startVpn gave up for lack of a resolver (status 3), so
        // the next start command tries again.
        if (reader == null) {
            startVpn()
        }
        return START_STICKY
    }

    private fun upstream(): InetSocketAddress? {
        val setting = getSharedPreferences("netblocker", Context.MODE_PRIVATE).getString("upstream_dns", null)
        if (!setting.isNullOrEmpty()) {
            return InetSocketAddress(setting.substringBeforeLast(':'), setting.substringAfterLast(':').toInt())
        }
        val connectivity = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val dns = connectivity.activeNetwork?.let { connectivity.getLinkProperties(it) }?.dnsServers
            ?.firstOrNull { it.address.size == 4 } ?: return null
        return InetSocketAddress(dns, 53)
    }

    /**
     * The service goes to the foreground before anything else can fail.
     */
    private fun startVpn() {
        NetBlocker.getNotificationProvider()?.let {
            startForeground(it.getNotificationId(), it.buildStartingNotification())
        }
        NetBlocker.updateStatus(0)
        val upstream = upstream()
        if (upstream == null) {
            NetBlocker.updateStatus(3)
            return
        }
        // The device address takes a /16. The only route added is the resolver's /32, so traffic
        // to other hosts never enters the device.
        val builder = Builder()
            .setSession("NetBlocker")
            .addAddress(InetAddress.getByName(TUN_ADDRESS), 16)
        try {
            builder.addDnsServer(upstream.address).addRoute(upstream.address, 32)
        } catch (e: IllegalArgumentException) {
            // A resolver on this machine (loopback) takes no route: it is asked directly.
        }
        (NetBlocker.excludedApps() + NetBlocker.appPackageName).forEach {
            try {
                // The app's own package is always added, so its traffic stays outside the device.
                builder.addDisallowedApplication(it)
            } catch (e: Exception) {
                // Not installed.
            }
        }
        val tun = try {
            // An exception from the factory is treated as no device: status 5, the notification is
            // removed and the service stops.
            NetBlocker.tunFactory(builder)
        } catch (e: Exception) {
            null
        }
        if (tun == null) {
            NetBlocker.updateStatus(5)
            stopForeground(true)
            stopSelf()
            return
        }
        device = tun
        NetBlocker.updateStatus(1)
        reader = Thread({ readLoop(tun, upstream) }, "NetBlockerVpn").apply { start() }
    }

    private fun readLoop(tun: TunDevice, upstream: InetSocketAddress) {
        // The buffer is reused by every read. Each packet is copied to its own length before
        // parsing, so a query handed to a forwarder thread is not overwritten by the next read.
        val buffer = ByteArray(32767)
        while (true) {
            val length = try {
                tun.read(buffer)
            } catch (e: Exception) {
                -1
            }
            // A negative length or a failed read means the device was closed by shutdown, and the
            // thread ends.
            if (length < 0) break
            // Packets that are not DNS queries are dropped.
            val query = parseDnsQuery(buffer.copyOf(length)) ?: continue
            // The session's local port is the source port narrowed to a Short, so port 40000
            // becomes -25536.
            val session = VpnSession(
                query.destinationIp, query.destinationPort, query.sourcePort.toShort(), query.name,
                System.currentTimeMillis(), ownerPackage(query)
            )
            if (checkSession(session) == 1) {
                writeQuietly(tun, responsePacket(query, blockedAnswer(query)))
            } else {
                // Forwarding runs off this thread, so a slow resolver does not hold up reading.
                forwarder.execute { forward(tun, query, upstream) }
            }
        }
    }

    private fun forward(tun: TunDevice, query: DnsQuery, upstream: InetSocketAddress) {
        try {
            DatagramSocket().use { socket ->
                try {
                    protect(socket)
                } catch (e: Throwable) {
                    // No VPN to leave (a host without one): the socket goes out as it is.
                }
                // After 5000 ms receive throws. The outer catch swallows it and nothing is
                // written.
                socket.soTimeout = 5000
                socket.send(DatagramPacket(query.payload, query.payload.size, upstream))
                val answer = DatagramPacket(ByteArray(4096), 4096)
                socket.receive(answer)
                writeQuietly(tun, responsePacket(query, answer.data.copyOf(answer.length)))
            }
        } catch (e: Exception) {
            // No answer: the app's resolver asks again.
        }
    }

    private fun writeQuietly(tun: TunDevice, packet: ByteArray) {
        try {
            tun.write(packet)
        } catch (e: Exception) {
        }
    }

    /** The app that sent the query, where the system tells (Android 10+). */
    private fun ownerPackage(query: DnsQuery): String? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return null
        return try {
            val connectivity = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val uid = connectivity.getConnectionOwnerUid(
                OsConstants.IPPROTO_UDP,
                InetSocketAddress(intToAddress(query.sourceIp), query.sourcePort),
                InetSocketAddress(intToAddress(query.destinationIp), query.destinationPort)
            )
            if (uid < 0) null else packageManager.getNameForUid(uid)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * This reverses the high-byte-first int form: 0xAC190001 gives 172.25.0.1.
     */
    private fun intToAddress(ip: Int): InetAddress =
        InetAddress.getByAddress(byteArrayOf((ip shr 24).toByte(), (ip shr 16).toByte(), (ip shr 8).toByte(), ip.toByte()))

    /**
     * The early return keeps onRevoke followed by onDestroy from sending the stopping and stopped
     * statuses twice. Closing the device ends readLoop.
     */
    private fun shutdown() {
        if (reader == null && device == null) {
            return
        }
        NetBlocker.updateStatus(2)
        device?.close()
        device = null
        reader = null
        stopForeground(true)
        NetBlocker.updateStatus(6)
    }

    override fun onRevoke() {
        shutdown()
        super.onRevoke()
    }

    override fun onDestroy() {
        shutdown()
        // Queries already queued still run, and their writes to the closed device fail quietly.
        forwarder.shutdown()
        super.onDestroy()
    }
}
