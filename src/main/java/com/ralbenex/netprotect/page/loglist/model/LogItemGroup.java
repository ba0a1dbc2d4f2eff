/*
 * Holds the LogEntryList list passed at construction and returns that same reference from
 * getItems.
 */
package com.ralbenex.netprotect.page.loglist.model;

import java.util.List;

public final class LogItemGroup {
    private final List<LogEntryList> items;

    public LogItemGroup(List<LogEntryList> items) {
        this.items = items;
    }

    public final List<LogEntryList> getItems() {
        return this.items;
    }
}
