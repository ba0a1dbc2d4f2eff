package com.ralbenex.netprotect.page.home.viewmodel;

import androidx.lifecycle.Observer;

public final class HomeIntObserver implements Observer {
    public final HomeViewModel viewModel;

    public HomeIntObserver(HomeViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void onChanged(Object it) {
        // The raw Observer hands over an Object, so this cast fails with ClassCastException unless
        // the observed LiveData only emits Integer.
        HomeViewModel.onIntegerChanged(this.viewModel, (Integer) it);
    }
}
