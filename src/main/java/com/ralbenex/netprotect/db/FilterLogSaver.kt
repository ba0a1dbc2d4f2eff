/*
 * Stores a blocked packet as a FilterLog row, but only for dispatch type 1. The write runs inside
 * ioScope through AppDataBase's DAO, so the database must already have been created.
 */
package com.ralbenex.netprotect.db

import com.ralbenex.netblocker.model.Packet
import com.ralbenex.netprotect.db.utils.toFilterLog
import com.ralbenex.netprotect.utils.ioScope
import com.ralbenex.netprotect.utils.isDebug
import com.ralbenex.universe.utils.Logger

object FilterLogSaver {

    fun save(packet: Packet, dispatchType: Int) {
        when (dispatchType) {
            1 -> {
                // 仅在分发类型为1时异步写入日志
                ioScope {
                    if (isDebug()) {
                        Logger.debug("FilterLogSaver", "save:$packet")
                    }

                    // The dispatch type is stored with the row; here it is always 1.
                    AppDataBase.getDatabase().getFilterLogDao().insertLog((packet.toFilterLog(dispatchType)))
                }
            }
            else -> {
                // Any other dispatch type is dropped and nothing is written.
                return
            }
        }
    }
}
