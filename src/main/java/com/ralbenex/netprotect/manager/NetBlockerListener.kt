package com.ralbenex.netprotect.manager

import com.ralbenex.netblocker.NetBlocker
import com.ralbenex.netblocker.model.Packet
import com.ralbenex.netprotect.db.FilterLogSaver

/**
 * Stores what the engine decides: each dispatched packet goes to the filter log.
 */
class NetBlockerListener : NetBlocker.Listener {
    /**
     * Every packet is saved whatever its dispatch type, and the type is stored with it.
     */
    override fun onDispatch(packet: Packet, dispatchType: Int) {
        FilterLogSaver.save(packet, dispatchType)
    }
}
