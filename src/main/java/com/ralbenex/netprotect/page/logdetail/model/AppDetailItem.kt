/*
 * Title-row item for the adapter, holding optional AppInfo, null by default.
 */
package com.ralbenex.netprotect.page.logdetail.model

import com.ralbenex.netprotect.model.MultiItem
import com.ralbenex.universe.utils.appinfo.AppInfo

class AppDetailItem(
    val appInfo: AppInfo? = null
) : MultiItem()
