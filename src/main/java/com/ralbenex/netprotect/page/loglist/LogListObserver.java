/*
 * Hands each observed value, cast to a raw List, to the static LogListActivity.dispatchLogs along
 * with the activity given at construction.
 */
package com.ralbenex.netprotect.page.loglist;

import androidx.lifecycle.Observer;

import java.util.List;

public final class LogListObserver implements Observer {
    public final LogListActivity activity;

    public LogListObserver(LogListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object it) {
        LogListActivity.dispatchLogs(this.activity, (List) it);
    }
}
