package com.ralbenex.netprotect.page.rulelist.presenter

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.util.getItemView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenex.netblocker.rule.getRuleFile
import com.ralbenex.netprotect.R
import com.ralbenex.netprotect.manager.rule.RuleConfigSyncer
import com.ralbenex.netprotect.manager.rule.RuleDumper
import com.ralbenex.netprotect.utils.getSelectedHostIds
import com.ralbenex.netprotect.utils.getTypeIds
import com.ralbenex.netprotect.utils.setSelectedHostIds
import com.ralbenex.universe.utils.showToast

/** The sync button: fetches the filter lists anew. */
class RuleListPresenter(view: View) {
    init {
        view.setOnClickListener(RuleListClickListener(this))
    }

    companion object {
        @JvmStatic
        fun onViewClicked(presenter: RuleListPresenter, view: View) {
            // The toast only announces the sync. The rows are rebound when ruleConfigsData
            // changes.
            RuleConfigSyncer.sync()
            showToast(R.string.rule_syncing)
        }
    }
}

/** The selection in force: the user's, or every listed type while the user has chosen none. */
private fun selectedIds(): List<Long> = getSelectedHostIds().ifEmpty { getTypeIds() }

/** Selects or deselects a list and applies it: a list not fetched yet is synced first. */
private fun toggle(config: RuleConfigSyncer.RuleConfig) {
    val selected = selectedIds()
    // Flips membership. For example, with [1, 2] selected, tapping 2 gives [1] and tapping 3 gives
    // [1, 2, 3]. With nothing saved, the first tap starts from every type id, so deselecting one
    // keeps the rest selected.
    val now = if (config.id in selected) selected - config.id else selected + config.id
    setSelectedHostIds(now)
    // Only a newly selected list with no file yet needs a fetch. The custom rules have no host
    // file, and every other change just reloads the rules.
    if (config.id in now && config.id != CUSTOM_RULES_ID && !getRuleFile(config.host).exists()) {
        RuleConfigSyncer.sync()
    } else {
        RuleDumper.reload()
    }
}

/**
 * This is the same Int.MIN_VALUE that getTypeIds adds, so the default selection includes the
 * custom rules.
 */
private const val CUSTOM_RULES_ID = Int.MIN_VALUE.toLong()

/** The lists, with the custom rules as a row of their own at the top. */
class RuleListContentPresenter(private val recyclerView: RecyclerView) {

    // It has an empty host, so its row shows no address, and toggle never looks for its file.
    private val customRules = RuleConfigSyncer.RuleConfig(CUSTOM_RULES_ID, recyclerView.context.getString(R.string.custom_rules), "")

    private val adapter = object : BaseQuickAdapter<RuleConfigSyncer.RuleConfig, RuleListItemPresenter>(R.layout.item_rule) {
        override fun createBaseViewHolder(parent: ViewGroup, layoutResId: Int) =
            RuleListItemPresenter(parent.getItemView(layoutResId), this@RuleListContentPresenter)
        override fun convert(holder: RuleListItemPresenter, item: RuleConfigSyncer.RuleConfig) = holder.bind(item)
    }

    init {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter
    }

    fun bind(rules: List<RuleConfigSyncer.RuleConfig>) {
        // The custom rules row is always first, followed by the given lists in their order.
        adapter.setList(listOf(customRules) + rules)
    }

    internal fun refresh() = adapter.notifyDataSetChanged()

    companion object {
        /** A tap on the list's own row view, through its check box: the row's list is toggled. */
        @JvmStatic
        fun onViewClicked(presenter: RuleListContentPresenter, view: View) {
            (view.tag as? RuleConfigSyncer.RuleConfig)?.let {
                toggle(it)
                presenter.refresh()
            }
        }
    }
}

/** A filter list's row: its name and address, checked when selected; a tap toggles it. */
class RuleListItemPresenter(view: View, private val content: RuleListContentPresenter) : BaseViewHolder(view) {

    private var config: RuleConfigSyncer.RuleConfig? = null

    init {
        view.setOnClickListener(RuleListItemClickListener(this))
        // The check box finds its row through its tag, so a tap on it toggles the same list as a
        // tap on the row.
        getView<CheckBox>(R.id.ruleCheckBox).setOnClickListener(RuleListContentClickListener(content))
    }

    fun bind(config: RuleConfigSyncer.RuleConfig) {
        this.config = config
        getView<TextView>(R.id.ruleName).text = config.name
        getView<TextView>(R.id.ruleHost).text = config.host
        getView<CheckBox>(R.id.ruleCheckBox).apply {
            tag = config
            // The selection is read from storage on each bind, so the refresh after a toggle shows
            // the new state.
            isChecked = config.id in selectedIds()
        }
    }

    companion object {
        @JvmStatic
        fun onItemClicked(presenter: RuleListItemPresenter, view: View) {
            presenter.config?.let {
                toggle(it)
                presenter.content.refresh()
            }
        }
    }
}
