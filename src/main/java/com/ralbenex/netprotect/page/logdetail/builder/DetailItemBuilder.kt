/*
 * Turns a group of log entries into the ordered rows of the log detail page: an optional app row,
 * then status, an optional filter row, the request URL, an optional request count and the start
 * time. Status, filter and start time come from the first entry only, while the URL may come from
 * a later entry.
 */
package com.ralbenex.netprotect.page.logdetail.builder

import com.ralbenex.netprotect.R
import com.ralbenex.netprotect.model.MultiItem
import com.ralbenex.netprotect.db.utils.isBlocked
import com.ralbenex.netprotect.page.logdetail.model.AppDetailItem
import com.ralbenex.netprotect.page.logdetail.model.DetailInfoItem
import com.ralbenex.netprotect.page.logdetail.model.DetailTextItem
import com.ralbenex.netprotect.page.loglist.model.LogEntryList
import com.ralbenex.netprotect.utils.formatTime
import com.ralbenex.uibase.utils.ResourceHelper

/**
 * Create items for detail page.
 */
object DetailItemBuilder {
    fun build(item: LogEntryList): MutableList<MultiItem> {
        val items: MutableList<MultiItem> = mutableListOf()

        // first() throws NoSuchElementException when logs is empty, so callers must pass a group
        // with at least one entry.
        val entry = item.logs.first()

        entry.appInfo?.let {
            items.add(AppDetailItem(it))
        }

        val log = entry.filterLog

        with(ResourceHelper) {
            // status
            items.add(
                DetailInfoItem(
                    getString(R.string.status),
                    if (log.isBlocked()) getString(R.string.blocked) else getString(R.string.processed),
                    if (log.isBlocked()) getColor(R.color.danger) else getColor(R.color.gray_55),
                    true
                )
            )

            // filter
            if (log.dispatchType == 1 && log.filter.isNotEmpty() && log.filter != "default") {
                // Added only for dispatch type 1 with a filter name that is neither empty nor the
                // literal "default".
                items.add(DetailInfoItem(getString(R.string.filter_name), log.filter))
            }

            // url
            val targetLog = item.logs.firstOrNull { !it.filterLog.url.isNullOrEmpty() }
            // The first entry with a non-empty URL supplies it, trimmed, and if no entry has one
            // the row still appears with an empty string.
            val url = targetLog?.filterLog?.url?.trim() ?: ""
            items.add(DetailTextItem(getString(R.string.request_url), url))

            // request count
            if (item.logs.size > 1) {
                // For example, a group of three entries gets a count row reading "3", while a
                // single entry gets none.
                items.add(DetailTextItem(getString(R.string.request_count), item.logs.size.toString()))
            }

            // timestamp
            items.add(DetailTextItem(getString(R.string.start_time), formatTime(log.startTime)))
        }

        return items
    }
}
