/*
 * Optional app info with a position and a timestamp, all defaulting to null.
 */
package com.ralbenex.netprotect.page.appdetail.model

import com.ralbenex.universe.utils.appinfo.AppInfo

class AppUsageInfo(
    val appInfo: AppInfo? = null,
    val position: Int? = null,
    val timestamp: Long? = null
)
