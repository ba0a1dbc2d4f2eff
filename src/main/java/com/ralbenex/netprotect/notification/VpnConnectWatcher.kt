/*
 * Keeps the ongoing VPN notification in step with today's block statistics while the VPN runs. On
 * status 1 it takes two LiveData queries from the filter log DAO, counted from the start of the
 * current day, and observes them forever on the main thread. Each emission stores the latest value
 * and redraws the notification with the block count and byte total. The first update after
 * midnight drops those queries and registers fresh ones for the new day. Statuses 2 and 6 detach
 * the observers and cancel the notification, statuses 3 and 5 show a network error notification,
 * and other codes are ignored.
 */
package com.ralbenex.netprotect.notification

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import lib.common.app.AppContext
import com.ralbenex.netblocker.NetBlocker
import com.ralbenex.netprotect.R
import com.ralbenex.netprotect.db.AppDataBase
import com.ralbenex.netprotect.manager.VpnStatusManager
import com.ralbenex.uibase.utils.ResourceHelper
import com.ralbenex.universe.extensions.toHumanByte
import com.ralbenex.universe.extensions.toHumanK
import com.ralbenex.universe.thread.ThreadDispatcher
import com.ralbenex.universe.utils.Logger
import org.joda.time.DateTime

class VpnConnectWatcher : VpnStatusManager.StatusListener {

    private var blockCount = 0
    private var blockDataCount = 0L

    private var blockCountData: LiveData<Int>? = null
    private var blockDataCountData: LiveData<Long?>? = null

    private val blockCountObserver = Observer<Int> {
        blockCount = it
        updateNotification()
    }
    private val blockDataCountObserver = Observer<Long?> {
        // A null emission is shown as zero bytes.
        blockDataCount = it ?: 0L
        updateNotification()
    }

    /**
     * Set only by registerDataObserver; updateNotification reads it and is reached only from
     * observers attached after this has been set.
     */
    private lateinit var todayStartTime: DateTime

    companion object {

        private val instance = VpnConnectWatcher()

        fun getInstance(): VpnConnectWatcher {
            return instance
        }
    }

    /**
     * Throws ClassCastException unless the provider held by NetBlocker is a VpnNotification.
     */
    private fun getNotification() = NetBlocker.getNotificationProvider() as VpnNotification

    private fun showNetworkErrorNotification() {
        getNotification().showNotification(
                ResourceHelper.getString(R.string.nty_vpn_network_error_title),
                ResourceHelper.getString(R.string.nty_vpn_network_error_content),
                "action_none"
        )
    }

    private fun registerDataObserver() {
        todayStartTime = DateTime().withTimeAtStartOfDay()
        blockCountData = AppDataBase.getDatabase().getFilterLogDao()
                .blockCountLive(todayStartTime.millis)
        blockDataCountData = AppDataBase.getDatabase().getFilterLogDao()
                .blockDataCountLive(todayStartTime.millis)
        // LiveData.observeForever must be called on the main thread, so attaching is posted there,
        // while the queries themselves are built on the calling thread.
        ThreadDispatcher.runOnMainThread {
            blockCountData?.observeForever(blockCountObserver)
            blockDataCountData?.observeForever(blockDataCountObserver)
        }
    }

    private fun unregisterDataObserver() {
        ThreadDispatcher.runOnMainThread {
            blockCountData?.removeObserver(blockCountObserver)
            blockDataCountData?.removeObserver(blockDataCountObserver)
        }
    }

    private fun updateNotification() {
        // Emissions arriving while NetBlocker is not running leave the notification untouched.
        if (NetBlocker.isRunning()) {
            val date = DateTime().withTimeAtStartOfDay()
            if (date != todayStartTime) {
                Logger.debug("VpnConnectWatcher", "date change")
                unregisterDataObserver()
                registerDataObserver()
            }
            getNotification().showNotification(ResourceHelper.getString(R.string.nty_vpn_blocking_title),
                AppContext.get().getString(R.string.nty_vpn_blocking_content, blockCount.toHumanK(), blockDataCount.toHumanByte())
                    , "action_none")

        }
    }

    private fun stopBlocking() {
        unregisterDataObserver()
        getNotification().cancelNotification()
    }

    // status codes reported by VpnStatusManager
    override fun onStatus(status: Int) {
        when (status) {
            1 -> {
                registerDataObserver()
            }
            2 -> {
                stopBlocking()
            }
            3, 5 -> {
                showNetworkErrorNotification()
            }
            6 -> {
                stopBlocking()
            }
        }
    }
}
