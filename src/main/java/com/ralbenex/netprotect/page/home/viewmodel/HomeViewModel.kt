/*
 * Feeds the home screen from the filter-log database. Block-count and blocked-data totals are
 * written into LiveData by the companion functions, and loadBlockList builds the item list the
 * screen shows. setActivity must be called before observeCounts or observeRealtimeLog, because
 * both use the lateinit activity as lifecycle owner. Realtime log changes are handed to a
 * background thread, which refreshes the matching app item's stats and posts that item to
 * selectedApp.
 */
package com.ralbenex.netprotect.page.home.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ralbenex.netprotect.db.AppDataBase
import com.ralbenex.netprotect.db.entity.FilterLog
import com.ralbenex.netprotect.model.AppFilterLog
import com.ralbenex.netprotect.model.copyFrom
import com.ralbenex.netprotect.page.home.model.HomeAppItem
import com.ralbenex.netprotect.page.home.model.AdBannerItem
import com.ralbenex.netprotect.page.home.model.HomeItem
import com.ralbenex.netprotect.page.home.model.AdItem
import com.ralbenex.netprotect.utils.isPremium
import com.ralbenex.netprotect.utils.loadFilterLogs
import com.ralbenex.netprotect.utils.openCount
import com.ralbenex.universe.thread.ThreadDispatcher

class HomeViewModel : ViewModel() {

    val blockCount = MutableLiveData<Int>()

    private val blockCountObserver = HomeBlockCountObserver(this)

    val blockedData = MutableLiveData<Long>()

    private val blockedDataObserver = HomeBlockedDataObserver(this)

    val requestVpnRecommend = MutableLiveData<Boolean>()


    /**
     * Null until loadBlockList first sets it, and realtime log updates are ignored while it is
     * null or empty.
     */
    val logs = MutableLiveData<List<HomeItem>>()

    val selectedApp = MutableLiveData<HomeAppItem>()

    private fun isLogListEmpty(): Boolean {
        return logs.value.isNullOrEmpty()
    }

    private val logObserver = HomeFilterLogObserver(this)

    private fun addRealtimeLog(log: FilterLog?) {
        if (log == null) {
            return
        }
        val logs = logs.value
        if (logs != null) {
            val homeAppItems = logs.filterIsInstance<HomeAppItem>()
            // Picks the last app item whose config url equals the log's package name. A null or
            // empty package name never matches, so such logs are dropped.
            val logItem = homeAppItems.findLast { item -> item.config?.url == log.packageName && !log.packageName.isNullOrEmpty() }
            if (logItem == null) {
                return
            }
            // This fresh count is compared below with the item's stored blockCount, and equal
            // values mean nothing new was blocked for this app.
            val appCount = AppDataBase.getDatabase().getFilterLogDao().blockCount(log.packageName.orEmpty(), 0L)
            val currentAppCount = logItem.config?.blockCount
            if (appCount == currentAppCount) { // ignore duplicate
                return
            }
            val appLog = AppDataBase.getDatabase().getFilterLogDao().sumLog(log.packageName.orEmpty(), 0L)
            if (appLog != null) {
                val appStats = AppFilterLog(appCount)
                appStats.copyFrom(appLog)
                // The item is changed in place inside the current list, and logs is not re-posted.
                // Observers learn of the change through selectedApp, set with postValue because
                // this runs off the main thread.
                logItem.config = appStats
                selectedApp.postValue(logItem)
            }
        }
    }

    override fun onCleared() {
        AppDataBase.getDatabase().getFilterLogDao().blockDataCountLive(0L).removeObserver(blockedDataObserver)
        AppDataBase.getDatabase().getFilterLogDao().blockCountLive(0L).removeObserver(blockCountObserver)
        AppDataBase.getDatabase().getFilterLogDao().latestLog().removeObserver(logObserver)
        super.onCleared()
    }

    fun loadBlockList() {
        loadFilterLogs {
            val sortedList = it.asIterable().map {
                HomeAppItem(it) as HomeItem
            }.toMutableList()

            // Non-premium users get a banner at index 0 and the AdItem at index 1, while premium
            // users get only the AdItem at index 0. The AdItem flag is openCount() < 3, for
            // example true at a count of 2 and false from 3 on.
            if (!isPremium()) {
                sortedList.add(0, AdBannerItem())
                sortedList.add(1, AdItem(openCount() < 3))
            } else {
                sortedList.add(0, AdItem(openCount() < 3))
            }

            // setValue requires the main thread for this callback. The list always holds at least
            // one AdItem, so it is never empty once set.
            this.logs.value = sortedList
        }
    }

    fun observeRealtimeLog() {
        AppDataBase.getDatabase().getFilterLogDao().latestLog()
            .observe(activity, logObserver)
    }

    fun observeCounts() {
        AppDataBase.getDatabase().getFilterLogDao().blockDataCountLive(0L).observe(activity, blockedDataObserver)
        AppDataBase.getDatabase().getFilterLogDao().blockCountLive(0L).observe(activity, blockCountObserver)
    }


    /**
     * Lifecycle owner for the DAO observers. Reading it before setActivity throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var activity: FragmentActivity

    fun setActivity(activity: FragmentActivity) {
        this.activity = activity
    }

    companion object {
        @JvmStatic
        fun onBlockCountChanged(viewModel: HomeViewModel, t: Int?) {
            // setValue requires the main thread, which is where LiveData observer callbacks are
            // delivered.
            viewModel.blockCount.value = t
        }

        @JvmStatic
        fun onBlockedDataChanged(viewModel: HomeViewModel, t: Long?) {
            viewModel.blockedData.value = t
        }

        @JvmStatic
        fun onFilterLogChanged(viewModel: HomeViewModel, log: FilterLog?) {
            // Updates are skipped until loadBlockList has filled the list, since there is no app
            // item to refresh before then.
            if (viewModel.isLogListEmpty()) {
                return
            }
            // The DAO queries in addRealtimeLog must run off the main thread.
            ThreadDispatcher.runOnBackground {
                viewModel.addRealtimeLog(log)
            }
        }
    }
}
