/*
 * Wraps one non-null AppInfo value and holds no other state.
 */
package com.ralbenex.netprotect.page.appdetail.model

import com.ralbenex.universe.utils.appinfo.AppInfo

class AppInfoHolder(
    val appInfo: AppInfo
)
