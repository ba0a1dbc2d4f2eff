/*
 * Forwards each observed value, cast to Long, to the static HomeViewModel.onBlockedDataChanged
 * together with the view model passed at construction.
 */
package com.ralbenex.netprotect.page.home.viewmodel;

import androidx.lifecycle.Observer;

public final class HomeBlockedDataObserver implements Observer {
    public final HomeViewModel viewModel;

    public HomeBlockedDataObserver(HomeViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void onChanged(Object it) {
        HomeViewModel.onBlockedDataChanged(this.viewModel, (Long) it);
    }
}
