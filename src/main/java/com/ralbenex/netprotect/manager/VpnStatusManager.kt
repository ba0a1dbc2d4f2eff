/*
 * Passes integer VPN status codes from a local broadcast to listeners that are held only by weak
 * references. register installs a StatusReceiver for the status action. Each broadcast's extra
 * goes through updateStatus, which logs it and notifies every live listener. References whose
 * listeners have been collected are dropped after each dispatch.
 */
package com.ralbenex.netprotect.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ralbenex.netprotect.Application
import com.ralbenex.universe.utils.Logger
import java.lang.ref.WeakReference

object VpnStatusManager {
    /**
     * Weak references keep this list from holding listeners alive, so a caller must keep its own
     * strong reference to keep receiving updates.
     */
    private val listeners: MutableList<WeakReference<StatusListener>> = ArrayList()

    /**
     * Each call registers a new receiver instance, so calling it twice would deliver every status
     * twice.
     */
    fun register(context: Application) {
        LocalBroadcastManager.getInstance(context).registerReceiver(
            StatusReceiver(),
            IntentFilter("org.jak_linux.dns66.VPN_UPDATE_STATUS")
        )
    }

    fun updateStatus(status: Int) {
        Logger.d("VpnStatusManager", "vpn status change:${status}")
        dispatchListeners(status)
    }

    private fun dispatchListeners(status: Int) {
        listeners.forEach {
            it.get()?.onStatus(status)
        }
        // Pruning runs after dispatch, so a reference cleared during the loop is simply skipped
        // and then removed.
        listeners.removeAll { it.get() == null }
    }

    fun addListener(listener: StatusListener) {
        listeners.add(WeakReference(listener))
    }

    interface StatusListener {
        /**
         * @param status 状态码
         */
        fun onStatus(status: Int)
    }

    private class StatusReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // A null intent or a missing extra both produce status 0.
            val status = intent?.getIntExtra("VPN_STATUS", 0) ?: 0
            updateStatus(status)
        }
    }
}
