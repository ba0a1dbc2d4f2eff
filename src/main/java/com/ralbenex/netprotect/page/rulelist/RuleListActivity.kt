/*
 * Sets up the rule list screen. The sync button gets its own presenter, and the list is filled
 * from the configs RuleConfigSyncer currently holds. An observer on ruleConfigsData, tied to this
 * activity's lifecycle, receives later values. onRulesChanged rebinds the list with whatever set
 * it is given.
 */
package com.ralbenex.netprotect.page.rulelist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import app.base.ToolbarActivity
import com.ralbenex.netprotect.R
import com.ralbenex.netprotect.manager.rule.RuleConfigSyncer
import com.ralbenex.netprotect.page.rulelist.presenter.RuleListContentPresenter
import com.ralbenex.netprotect.page.rulelist.presenter.RuleListPresenter

/** The filter lists and the custom rules, each to be selected or not; the sync button fetches them anew. */
class RuleListActivity : ToolbarActivity() {

    /**
     * Kept so that onRulesChanged can rebind it; assigned in onCreate before the observer is
     * registered.
     */
    private lateinit var contentPresenter: RuleListContentPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rule_list)
        setTitle(R.string.rule_list_title)
        // RuleListPresenter attaches its click listener in its constructor, so the instance need
        // not be kept.
        RuleListPresenter(findViewById(R.id.syncButton))
        contentPresenter = RuleListContentPresenter(findViewById<RecyclerView>(R.id.recyclerView))
        // Shows the current configs at once instead of waiting for the LiveData to emit.
        contentPresenter.bind(RuleConfigSyncer.ruleConfigs)
        RuleConfigSyncer.ruleConfigsData.observe(this, RuleListObserver(this))
    }

    companion object {
        fun start(context: Context) {
            // Opens the screen with an explicit intent and no extras.
            context.startActivity(Intent(context, RuleListActivity::class.java))
        }

        @JvmStatic
        fun onRulesChanged(activity: RuleListActivity, rules: List<RuleConfigSyncer.RuleConfig>) {
            activity.contentPresenter.bind(rules)
        }
    }
}
