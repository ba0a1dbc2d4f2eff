/*
 * Carries a whole list, a single changed row, or both, to the content presenter.
 */
package com.ralbenex.netprotect.page.applist.model

class AppListUpdateModel(
    val items: List<AppListItemModel>? = null,
    val item: AppListItemModel? = null,
    val extra: Boolean? = null
)
