/*
 * Loads one app's figures for the detail page. setAppInfo must come first, because pageColor and
 * attach read the lateinit appInfo and would throw without it. attach observes the block count on
 * the owner's lifecycle, so that value is set on the main thread. The other figures are read once
 * on the IO scope and published with postValue.
 */
package com.ralbenex.netprotect.page.appdetail.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ralbenex.netblocker.NetBlocker
import com.ralbenex.netprotect.R
import com.ralbenex.netprotect.db.AppDataBase
import com.ralbenex.netprotect.model.AppFilterLog
import com.ralbenex.netprotect.model.copyFrom
import com.ralbenex.netprotect.page.appdetail.model.AppBlockItem
import com.ralbenex.netprotect.page.appdetail.model.ToggleState
import com.ralbenex.netprotect.utils.ioScope
import com.ralbenex.uibase.utils.ResourceHelper
import com.ralbenex.universe.utils.appinfo.AppInfo
import com.ralbenex.universe.utils.appinfo.appColor
import lib.common.app.AppContext
import org.joda.time.DateTime

/** One app's statistics: its block count (live), traffic, last block, per-day blocks and settings. */
class AppDetailViewModel : ViewModel() {

    private lateinit var appInfo: AppInfo

    val appInfoLiveData = MutableLiveData<AppFilterLog>()
    val statisticsCountLiveData = MutableLiveData<Int>()
    val statisticsTimeLiveData = MutableLiveData<Long>()
    val chartDataLiveData = MutableLiveData<List<AppBlockItem>>()
    val settingsLiveData = MutableLiveData<ToggleState>()

    fun setAppInfo(appInfo: AppInfo) {
        this.appInfo = appInfo
    }

    fun pageColor(): Int = appInfo.appColor(ResourceHelper.getColor(R.color.colorAccent))

    /** Loads the app's figures; the block count then follows the log as it grows. */
    fun attach(owner: LifecycleOwner) {
        val packageName = appInfo.packageName
        val dao = AppDataBase.getDatabase().getFilterLogDao()
        dao.blockCountLiveByApp(packageName, 0L).observe(owner) { statisticsCountLiveData.value = it }
        ioScope {
            val count = dao.blockCount(packageName, 0L)
            val traffic = dao.sumLog(packageName, 0L)
            appInfoLiveData.postValue(AppFilterLog(count).apply { copyFrom(traffic) })
            statisticsTimeLiveData.postValue(traffic.endTime)
            // Start of today minus six days gives seven days including today. On a Wednesday, the
            // range starts at the previous Thursday, 00:00.
            val weekAgo = DateTime().withTimeAtStartOfDay().minusDays(6).millis
            chartDataLiveData.postValue(dao.listAppBlocks(packageName, weekAgo))
            // selected is the inverse of the exclusion that the settings switch writes. The app's
            // own package is locked, and the note is expanded once the app has at least one block.
            settingsLiveData.postValue(
                ToggleState(
                    selected = !NetBlocker.excludedApps().contains(packageName),
                    locked = packageName == AppContext.get().packageName,
                    expanded = count > 0
                )
            )
        }
    }
}
