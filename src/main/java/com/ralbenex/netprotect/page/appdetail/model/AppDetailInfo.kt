/*
 * Pairs optional app information with that app's filter log entry; both default to null.
 */
package com.ralbenex.netprotect.page.appdetail.model

import com.ralbenex.netprotect.model.AppFilterLog
import com.ralbenex.universe.utils.appinfo.AppInfo

class AppDetailInfo(
    val appInfo: AppInfo? = null,
    val appStatus: AppFilterLog? = null
) {
}
