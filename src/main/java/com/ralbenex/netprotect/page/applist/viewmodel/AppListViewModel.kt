/*
 * Loads filter logs into an in-memory list of rows and publishes the slice that matches the
 * current query through appList. refreshApps reloads from the same source but leaves appList
 * alone. It posts each row whose block count changed to updateItem, with withAnim set.
 */
package com.ralbenex.netprotect.page.applist.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ralbenex.netprotect.model.packageName
import com.ralbenex.netprotect.page.applist.model.AppListItemModel
import com.ralbenex.netprotect.utils.loadFilterLogs
import com.ralbenex.universe.utils.appinfo.BrowserAppGetter

/**
 * The apps with blocks, filtered by the search query (package or name); refreshApps reloads them
 * and sends each app whose count changed to updateItem, to be highlighted.
 */
class AppListViewModel : ViewModel() {

    private val appList = MutableLiveData<List<AppListItemModel>>()
    /**
     * Unfiltered rows from the last load; filterAppList filters from this list and nothing else.
     */
    private var allApps: List<AppListItemModel> = emptyList()

    val searchQuery = MutableLiveData<String?>()
    val updateItem = MutableLiveData<AppListItemModel>()

    fun getAppList(): LiveData<List<AppListItemModel>> = appList

    fun loadAppList() {
        loadFilterLogs { logs ->
            allApps = logs.map { AppListItemModel(it) }
            // Reapplies the stored query so that a reload keeps the user's filter.
            filterAppList(searchQuery.value)
        }
    }

    fun refreshApps() {
        // Maps package name to block count, captured before the reload replaces allApps.
        val before = allApps.associate { it.log?.packageName to it.log?.blockCount }
        loadFilterLogs { logs ->
            allApps = logs.map { AppListItemModel(it) }
            // Posts only packages that were present before and whose count differs. For example,
            // before a=3 and b=5, after a=4, b=5 and c=1: only a is posted, because c was absent
            // before.
            allApps.filter { before.containsKey(it.log?.packageName) && before[it.log?.packageName] != it.log?.blockCount }
                .forEach { updateItem.value = it.copy(withAnim = true) }
        }
    }

    fun filterAppList(query: String?) {
        // A null or whitespace-only query becomes empty and shows every row; matching ignores
        // case.
        val text = query?.trim().orEmpty()
        appList.value = if (text.isEmpty()) allApps else allApps.filter {
            val packageName = it.log?.packageName.orEmpty()
            packageName.contains(text, true) || BrowserAppGetter.getAppInfo(packageName)?.name?.contains(text, true) == true
        }
    }
}
