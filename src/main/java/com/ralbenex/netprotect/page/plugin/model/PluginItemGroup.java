/*
 * Holds the PluginItem list passed at construction and returns that same reference from getItems.
 */
package com.ralbenex.netprotect.page.plugin.model;

import java.util.List;

public final class PluginItemGroup {
    private final List<PluginItem> items;

    public PluginItemGroup(List<PluginItem> items) {
        this.items = items;
    }

    public final List<PluginItem> getItems() {
        return this.items;
    }
}
