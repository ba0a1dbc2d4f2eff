/*
 * Loads filter log records a page at a time on a background thread, pairs each with installed app
 * info and groups consecutive records that have the same url. Each page is appended to logList,
 * and only that page is posted to logs; loadMore takes its cutoff from the accumulated list.
 */
package com.ralbenex.netprotect.page.loglist.viewmodel

import android.os.Build
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ralbenex.netprotect.db.AppDataBase
import com.ralbenex.netprotect.page.loglist.model.LogEntry
import com.ralbenex.netprotect.page.loglist.model.LogEntryList
import com.ralbenex.netprotect.utils.withInstalledApps
import com.ralbenex.universe.thread.ThreadDispatcher
import com.ralbenex.universe.utils.appinfo.AppInfo

class LogListViewModel : ViewModel() {

    /**
     * Receives each newly loaded page on its own, not the whole accumulated list.
     */
    val logs: MutableLiveData<List<LogEntryList>> = MutableLiveData()

    private val logList = ArrayList<LogEntryList>()


    /**
     * Below API 29, records with no package, records from this app's own package and records with
     * no matching installed app are all dropped.
     */
    fun loadLog(before: Long = Long.MAX_VALUE, limit: Int = 100) {
        ThreadDispatcher.runOnBackground {
            withInstalledApps { appList: List<AppInfo> ->
                val entries = AppDataBase.getDatabase().getFilterLogDao()
                    .loadLogs(before, limit)
                    .asSequence()
                    .filter {
                        ((Build.VERSION.SDK_INT < 29)
                                && !(it.packageName.isNullOrEmpty() || it.packageName == "com.ralbenex.netprotect"))
                                || (Build.VERSION.SDK_INT >= 29)
                    }
                    .map { log ->
                        LogEntry(log, appList.lastOrNull { it.packageName == log.packageName })
                    }
                    .filter {
                        Build.VERSION.SDK_INT >= 29 || it.appInfo != null
                    }.constrainOnce()

                // Consecutive entries with the same url share one group
                val newList = ArrayList<LogEntryList>()
                var group = ArrayList<LogEntry>()
                for (entry in entries) {
                    // Urls a, a, b, a give the groups [a, a], [b], [a].
                    if (entry.filterLog.url != group.lastOrNull()?.filterLog?.url) {
                        group = ArrayList()
                        newList.add(LogEntryList(group))
                    }
                    group.add(entry)
                }

                logList.addAll(newList)
                logs.postValue(newList)
            }
        }
    }

    fun loadMore() {
        // Throws if no page has loaded yet; the startTime of the last entry becomes the before
        // value for the next page.
        loadLog(logList.last().logs.last().filterLog.startTime)
    }

}
