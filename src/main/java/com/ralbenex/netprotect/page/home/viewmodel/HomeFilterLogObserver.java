/*
 * Passes each observed value, cast to FilterLog, to the static HomeViewModel.onFilterLogChanged
 * with the view model given at construction.
 */
package com.ralbenex.netprotect.page.home.viewmodel;

import androidx.lifecycle.Observer;

import com.ralbenex.netprotect.db.entity.FilterLog;

public final class HomeFilterLogObserver implements Observer {
    public final HomeViewModel viewModel;

    public HomeFilterLogObserver(HomeViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void onChanged(Object it) {
        // A null value passes the cast unchanged and reaches the handler as null.
        HomeViewModel.onFilterLogChanged(this.viewModel, (FilterLog) it);
    }
}
