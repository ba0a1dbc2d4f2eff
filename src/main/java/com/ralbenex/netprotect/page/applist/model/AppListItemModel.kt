/*
 * Holds one app row: its filter log, a nullable block flag and a one-shot flash request.
 */
package com.ralbenex.netprotect.page.applist.model

import com.ralbenex.netprotect.model.AppFilterLog

data class AppListItemModel(
    val log: AppFilterLog? = null,
    var adBlockEnable: Boolean? = null,
    var withAnim: Boolean? = null
)
