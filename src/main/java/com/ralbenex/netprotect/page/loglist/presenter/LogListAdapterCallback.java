package com.ralbenex.netprotect.page.loglist.presenter;

// Forwards the list adapter's callback to the presenter's lazily built adapter.
public final class LogListAdapterCallback implements com.chad.library.adapter.base.listener.OnLoadMoreListener {
    public final LogListContentPresenter presenter;

    public LogListAdapterCallback(LogListContentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onLoadMore() {
        // The callback takes no arguments, so the presenter is the only context passed on.
        this.presenter.getLoadMoreCallback().invoke();
    }
}
