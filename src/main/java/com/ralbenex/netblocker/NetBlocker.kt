package com.ralbenex.netblocker

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.VpnService
import android.os.Build
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ralbenex.netblocker.model.Packet
import com.ralbenex.netblocker.rule.RuleMatcher
import com.ralbenex.netblocker.vpn.FileTunDevice
import com.ralbenex.netblocker.vpn.NetBlockerVpnService
import com.ralbenex.netblocker.vpn.TunDevice

/**
 * The blocking engine: a local VPN that asks the rules about each connection. Its status goes out
 * as the local broadcast STATUS_ACTION with the int extra STATUS_EXTRA (0 starting, 1 running,
 * 2 stopping, 3 waiting for network, 4 reconnecting, 5 network error, 6 stopped).
 */
object NetBlocker {

    const val STATUS_ACTION = "org.jak_linux.dns66.VPN_UPDATE_STATUS"
    const val STATUS_EXTRA = "VPN_STATUS"

    /** Told of every connection the engine decides on, with the decision (1 = blocked). */
    interface Listener {
        fun onDispatch(packet: Packet, dispatchType: Int)
    }

    /**
     * Set by init, which must run first, because prefs and updateStatus read it.
     */
    internal lateinit var app: Application
        private set
    internal var appPackageName = ""
        private set
    private var listener: Listener? = null
    private var notificationProvider: NotificationProvider? = null

    /**
     * Volatile because the service writes it while other threads call isRunning and
     * isVpnConnected. It starts at 6, stopped.
     */
    @Volatile
    private var status = 6

    /** Opens the TUN device of an established VPN; null when there is none. */
    var tunFactory: (VpnService.Builder) -> TunDevice? = { builder -> builder.establish()?.let(::FileTunDevice) }

    fun init(app: Application, packageName: String) {
        this.app = app
        appPackageName = packageName
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun setNotification(provider: NotificationProvider) {
        notificationProvider = provider
    }

    fun getNotificationProvider(): NotificationProvider? = notificationProvider

    fun isRunning(): Boolean = status == 1

    /** True while the VPN holds its device: running, or waiting to reconnect. */
    fun isVpnConnected(): Boolean = status == 1 || status == 3 || status == 4

    private fun prefs() = app.getSharedPreferences("netblocker", Context.MODE_PRIVATE)

    /** Apps left outside the VPN (as of its next start): their connections are not filtered. */
    fun excludedApps(): Set<String> = prefs().getStringSet("excluded_apps", emptySet()).orEmpty()

    fun setAppExcluded(packageName: String, excluded: Boolean) {
        // Builds a new set with + or -, leaving the set returned by the preferences unmodified.
        val apps = excludedApps().let { if (excluded) it + packageName else it - packageName }
        prefs().edit().putStringSet("excluded_apps", apps).apply()
    }

    /** Decides on one connection: 1 when the rules block it, 0 when it may pass. */
    fun dispatch(packet: Packet): Int {
        val type = if (RuleMatcher.isBlocked(packet.url, packet.packageName)) 1 else 0
        // The listener runs on the caller's thread, before the decision is returned.
        listener?.onDispatch(packet, type)
        return type
    }

    /** Starts the VPN; the user's consent (VpnService.prepare) must have been given. */
    fun start(context: Context) {
        val intent = Intent(context, NetBlockerVpnService::class.java)
        // From O on, a foreground-service start needs the service to call startForeground. It does
        // so with the NotificationProvider, so set one first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent)
        } else {
            context.startService(intent)
        }
    }

    fun stop(context: Context) {
        // Sent through startService rather than stopService, so the service runs shutdown before
        // it stops.
        context.startService(Intent(context, NetBlockerVpnService::class.java).setAction(NetBlockerVpnService.ACTION_STOP))
    }

    internal fun updateStatus(status: Int) {
        this.status = status
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent(STATUS_ACTION).putExtra(STATUS_EXTRA, status))
    }
}
