/*
 * Hands each observed value, cast to a raw List, to the static PluginActivity.onPluginsChanged
 * along with the activity given at construction.
 */
package com.ralbenex.netprotect.page.plugin;

import androidx.lifecycle.Observer;

import java.util.List;

public final class PluginObserver implements Observer {
    public final PluginActivity activity;

    public PluginObserver(PluginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object it) {
        PluginActivity.onPluginsChanged(this.activity, (List) it);
    }
}
