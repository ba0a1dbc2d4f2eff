/*
 * Forwards each value it observes, cast to Integer, to the static
 * HomeViewModel.onBlockCountChanged together with the view model held from construction.
 */
package com.ralbenex.netprotect.page.home.viewmodel;

import androidx.lifecycle.Observer;

public final class HomeBlockCountObserver implements Observer {
    public final HomeViewModel viewModel;

    public HomeBlockCountObserver(HomeViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void onChanged(Object it) {
        HomeViewModel.onBlockCountChanged(this.viewModel, (Integer) it);
    }
}
