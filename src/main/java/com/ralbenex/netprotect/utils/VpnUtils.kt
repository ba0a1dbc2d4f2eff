package com.ralbenex.netprotect.utils

import android.app.Activity
import android.content.Context
import android.net.VpnService
import com.ralbenex.netblocker.NetBlocker
import lib.common.app.AppContext

private fun vpnPrefs() = AppContext.get().getSharedPreferences("vpn", Context.MODE_PRIVATE)

/** Whether the user has protection turned on. */
fun isVpnOpenedByUser(): Boolean = vpnPrefs().getBoolean("opened_by_user", false)

/**
 * Counts only starts made through toggleVpn; connectVpn does not add to it.
 */
fun getVpnStartCount(): Int = vpnPrefs().getInt("start_count", 0)

fun recordActionPopupShown() {
    vpnPrefs().edit().putLong("action_popup_shown", System.currentTimeMillis()).apply()
}

fun getVpnRestartTime(): Long = vpnPrefs().getLong("restart_time", 0L)

fun saveVpnRestartTime() {
    vpnPrefs().edit().putLong("restart_time", System.currentTimeMillis()).apply()
}

/** Starts the VPN when the user's consent is there. */
fun connectVpn() {
    val context = AppContext.get()
    // prepare gives null only when consent is already granted; otherwise nothing starts here, as
    // there is no activity to ask from.
    if (VpnService.prepare(context) == null) {
        NetBlocker.start(context)
    }
}

/**
 * The protection switch: stops a running VPN, else starts it, first asking the user's consent
 * where the context is an activity.
 */
fun toggleVpn(context: Context) {
    if (NetBlocker.isRunning()) {
        // Cleared before stopping so that refreshVpnConfig does not start it again.
        vpnPrefs().edit().putBoolean("opened_by_user", false).apply()
        NetBlocker.stop(context)
        return
    }
    val consent = VpnService.prepare(context)
    if (consent != null) {
        // Only an activity can show the consent screen. Either way this call starts nothing; a
        // later toggle does.
        if (context is Activity) context.startActivity(consent)
        return
    }
    vpnPrefs().edit().putBoolean("opened_by_user", true).putInt("start_count", getVpnStartCount() + 1).apply()
    NetBlocker.start(context)
}

/** Restarts a running VPN so that it picks up changed settings. */
fun onVpnSettingChange() {
    if (NetBlocker.isRunning()) {
        val context = AppContext.get()
        NetBlocker.stop(context)
        NetBlocker.start(context)
    }
}

/** Brings the VPN back to the state the user chose. */
fun refreshVpnConfig() {
    // A switch-off leaves the flag false, so only a user who left protection on is reconnected.
    if (isVpnOpenedByUser() && !NetBlocker.isVpnConnected()) {
        connectVpn()
    }
}
