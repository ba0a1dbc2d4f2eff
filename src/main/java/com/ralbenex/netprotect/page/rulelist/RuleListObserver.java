/*
 * Hands each observed value, cast to a raw List, to the static RuleListActivity.onRulesChanged
 * along with the activity given at construction.
 */
package com.ralbenex.netprotect.page.rulelist;

import androidx.lifecycle.Observer;

import java.util.List;

public final class RuleListObserver implements Observer {
    public final RuleListActivity activity;

    public RuleListObserver(RuleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object it) {
        RuleListActivity.onRulesChanged(this.activity, (List) it);
    }
}
