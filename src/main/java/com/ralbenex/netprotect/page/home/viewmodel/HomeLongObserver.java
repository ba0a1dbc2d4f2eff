package com.ralbenex.netprotect.page.home.viewmodel;

import androidx.lifecycle.Observer;

public final class HomeLongObserver implements Observer {
    public final HomeViewModel viewModel;

    public HomeLongObserver(HomeViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void onChanged(Object it) {
        // Relays each emitted value to the view model; anything other than a Long throws
        // ClassCastException at this cast.
        HomeViewModel.onLongChanged(this.viewModel, (Long) it);
    }
}
