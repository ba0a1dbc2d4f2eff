/*
 * Wraps a single LogEntryList as a MultiItem; the entry is set once at construction and only read
 * back through getItem.
 */
package com.ralbenex.netprotect.page.logdetail.model;

import com.ralbenex.netprotect.model.MultiItem;
import com.ralbenex.netprotect.page.loglist.model.LogEntryList;

public final class LogDetailItemHolder extends MultiItem {
    private final LogEntryList item;

    public LogDetailItemHolder(LogEntryList item) {
        this.item = item;
    }

    public final LogEntryList getItem() {
        return this.item;
    }
}
