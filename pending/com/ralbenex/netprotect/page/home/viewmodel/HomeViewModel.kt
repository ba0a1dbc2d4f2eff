package com.ralbenex.netprotect.page.home.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.ralbenex.netprotect.db.AppDataBase
import com.ralbenex.netprotect.db.entity.FilterLog
import com.ralbenex.netprotect.model.FilterLog2
import com.ralbenex.netprotect.model.copyFrom
import com.ralbenex.netprotect.page.home.item.HomeAppItem
import com.ralbenex.netprotect.page.home.item.HomeBannerItem
import com.ralbenex.netprotect.page.home.item.HomeItem
import com.ralbenex.netprotect.page.home.item.HomeTipItem
import com.ralbenex.netprotect.utils.isPremium
import com.ralbenex.netprotect.utils.loadFilterLogs
import com.ralbenex.netprotect.utils.openCount
import com.ralbenex.universe.thread.ThreadDispatcher

class HomeViewModel : ViewModel() {

    val countValue = MutableLiveData<Int>()

    private val countObserver = object : Observer<Int> {
        override fun onChanged(t: Int?) {
            countValue.value = t
        }
    }

    val longLiveData = MutableLiveData<Long>()

    private val longObserver = object : Observer<Long> {
        override fun onChanged(t: Long?) {
            longLiveData.value = t
        }
    }

    val boolValue = MutableLiveData<Boolean>()


    val logs = MutableLiveData<List<HomeItem>>()

    val selectedApp = MutableLiveData<HomeAppItem>()

    private fun isLogListEmpty(): Boolean {
        return logs.value.isNullOrEmpty()
    }

    /**
     * Realtime logs are dropped until loadBlockList has filled the list, since there are no items
     * to update before then.
     */
    private val logObserver = Observer<FilterLog> { log ->
        if (isLogListEmpty()) {
            return@Observer
        }
        ThreadDispatcher.post {
            addRealtimeLog(log)
        }
    }

    private fun addRealtimeLog(log: FilterLog?) {
        if (log == null) {
            return
        }
        val logs = logs.value
        if (logs != null) {
            val homeAppItems = logs.filterIsInstance<HomeAppItem>()
            // The last matching item wins; a null or empty package name never matches, even
            // against an item whose url is also empty.
            val logItem = homeAppItems.findLast { item -> item.stats?.url == log.packageName && !log.packageName.isNullOrEmpty() }
            if (logItem == null) {
                return
            }
            val appCount = AppDataBase.getDatabase().getFilterLogDao().blockCount(log.packageName.orEmpty(), 0L)
            val currentAppCount = logItem.stats?.blockCount
            // The realtime source may repeat a log, so an unchanged block count means the item is
            // already current and skips the second query.
            if (appCount == currentAppCount) { // ignore duplicate
                return
            }
            val appLog = AppDataBase.getDatabase().getFilterLogDao().sumLog(log.packageName.orEmpty(), 0L)
            if (appLog != null) {
                // The stats are rebuilt from the database sum plus the fresh count, and the same
                // item is reposted to selectedApp so observers redraw that one row.
                val fn = FilterLog2(appCount)
                fn.copyFrom(appLog)
                logItem.stats = fn
                selectedApp.value = logItem
            }
        }
    }

    /**
     * The observers were attached with the activity as owner; removing them here stops callbacks
     * into a cleared model if the activity outlives it.
     */
    override fun onCleared() {
        AppDataBase.getDatabase().getFilterLogDao().blockDataCountLive(0L).removeObserver(longObserver)
        AppDataBase.getDatabase().getFilterLogDao().blockCountLive(0L).removeObserver(countObserver)
        AppDataBase.getDatabase().getFilterLogDao().latestLog().removeObserver(logObserver)
        super.onCleared()
    }

    fun loadBlockList() {
        loadFilterLogs {
            val sortedList = it.asIterable().map {
                HomeAppItem(it) as HomeItem
            }.toMutableList()

            // Non-premium lists start banner, tip; premium lists start with the tip. The tip flag
            // is true while openCount is below 3, so at 2 opens it is true and at 3 it is false.
            if (!isPremium()) {
                sortedList.add(0, HomeBannerItem())
                sortedList.add(1, HomeTipItem(openCount() < 3))
            } else {
                sortedList.add(0, HomeTipItem(openCount() < 3))
            }

            this.logs.value = sortedList
        }
    }

    /**
     * setActivity must be called first, or the lateinit activity throws on access.
     */
    fun observeRealtimeLog() {
        AppDataBase.getDatabase().getFilterLogDao().latestLog()
            .observe(activity, logObserver)
    }

    fun observeCounts() {
        AppDataBase.getDatabase().getFilterLogDao().blockDataCountLive(0L).observe(activity, longObserver)
        AppDataBase.getDatabase().getFilterLogDao().blockCountLive(0L).observe(activity, countObserver)
    }


    private lateinit var activity: FragmentActivity

    fun setActivity(activity: FragmentActivity) {
        this.activity = activity
    }

    companion object
}
