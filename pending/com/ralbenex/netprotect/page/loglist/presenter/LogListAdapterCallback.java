package com.ralbenex.netprotect.page.loglist.presenter;

// Forwards the list adapter's callback to the presenter's lazily built adapter.
public final class LogListAdapterCallback implements d.b.a.c.a.b_2.h {
    public final LogListContentPresenter presenter;

    public LogListAdapterCallback(LogListContentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void a() {
        // The callback takes no arguments, so the presenter is the only context passed on.
        LogListContentPresenter$adapter$2.handleAdapterCallback(this.presenter);
    }
}
