/*
 * Trims the filter log on a background coroutine one second after being called.
 */
package com.ralbenex.netprotect.manager

import com.ralbenex.netprotect.db.AppDataBase
import com.ralbenex.netprotect.utils.ioScope
import kotlinx.coroutines.delay

fun cleanBloatedDatabase() {
    ioScope {
        delay(1000)
        AppDataBase.getDatabase().getFilterLogDao().clean()
        // deleteBefore runs with the current time only when more than 10000 rows remain after
        // clean().
        if (AppDataBase.getDatabase().getFilterLogDao().totalCount() > 10000) {
            AppDataBase.getDatabase().getFilterLogDao().deleteBefore(System.currentTimeMillis())
        }
    }
}
