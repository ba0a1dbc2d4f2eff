/*
 * Builds an editable rule string from a log entry and shows it in the ruleText view. That text is
 * the one piece of state every handler reads and rewrites. Each domain suffix of the logged URL
 * gets a radio button, and checkboxes toggle the app and important options inside that text. The
 * add button sends the final text to checkRuleExistence. Each listener class passes its event to a
 * companion forwarder, which calls a private handler on the wrapped presenter.
 */
package com.ralbenex.netprotect.page.addrule.presenter

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.ralbenex.netblocker.rule.checkRuleExistence
import com.ralbenex.netprotect.R
import com.ralbenex.netprotect.db.utils.isBlocked
import com.ralbenex.netprotect.page.addrule.model.AddRuleModel
import com.ralbenex.netprotect.page.loglist.model.LogEntry
import com.ralbenex.uibase.utils.ResourceHelper
import com.ralbenex.uibase.utils.extensions.setVisible
import com.ralbenex.universe.utils.ContextUtils
import com.ralbenex.universe.utils.dp
import com.ralbenex.universe.utils.showToast

class AddRuleContentPresenter(private val rootView: View) {

    /**
     * Set on the add button in init, so it works even before bind has filled ruleText.
     */
    class ContentClickListener(private val wrapper: AddRuleContentPresenter): View.OnClickListener {
        override fun onClick(v: View) {
            forwardSubmit(wrapper, v)
        }
    }

    private class RuleTypeCheckListener(private val wrapper: AddRuleContentPresenter, private val item: LogEntry): CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            forwardUrlChecked(wrapper, item, buttonView, isChecked)
        }
    }

    private class ImportantCheckListener(private val wrapper: AddRuleContentPresenter): CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            forwardImportantChecked(wrapper, buttonView, isChecked)
        }
    }

    private class AppApplyCheckListener(private val wrapper: AddRuleContentPresenter, private val item: LogEntry): CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            forwardAppChecked(wrapper, item, buttonView, isChecked)
        }
    }

    init {
        rootView.findViewById<TextView>(R.id.addRuleButton).setOnClickListener(ContentClickListener(this))
    }

    fun getRootView(): View {
        return rootView
    }

    private fun closeHost() {
        ContextUtils.findActivity(rootView)?.finish()
    }

    /**
     * Example: url "a.b.example.com" splits and reverses to [com, example, b, a]. Index 0 is
     * skipped, and indexes 1 to 3 give "example.com", "b.example.com" and "a.b.example.com", added
     * shortest first.
     */
    private fun bindData(logItem: LogEntry) {
        val item = logItem.filterLog
        rootView.findViewById<TextView>(R.id.ruleText).text = buildRuleText(logItem)
        rootView.findViewById<CheckBox>(R.id.appApplyCheckBox).setVisible(!item.packageName.isNullOrEmpty())
        // The listener is attached before isChecked is set below, so that preset check already
        // runs onAppChecked on the initial rule text.
        rootView.findViewById<CheckBox>(R.id.appApplyCheckBox).setOnCheckedChangeListener(AppApplyCheckListener(this, logItem))
        rootView.findViewById<CheckBox>(R.id.importantCheckBox).setOnCheckedChangeListener(ImportantCheckListener(this))
        val packageName = logItem.appInfo?.name ?: ""
        // The bold span covers the first place the app name appears in the formatted string. With
        // an empty name, it is a zero-length span at 0.
        rootView.findViewById<CheckBox>(R.id.appApplyCheckBox).text = SpannableString(ResourceHelper.StringFormatter.getString(R.string.rule_app_apply, packageName)).apply {
            setSpan(StyleSpan(Typeface.BOLD), indexOf(packageName), indexOf(packageName) + packageName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (!item.packageName.isNullOrEmpty()) {
            rootView.findViewById<CheckBox>(R.id.appApplyCheckBox).isChecked = true
        }
        val url = item.url
        val urlSplit = url?.split(".")?.reversed() ?: listOf()
        // Only the index matters here; the labels are rebuilt from the sublist of the reversed
        // parts.
        urlSplit.forEachIndexed { index, _ ->
            if (index >= 1) { // do not support top domain
                val radioButton = RadioButton(getRootView().context)
                radioButton.text = urlSplit.subList(0, index+1).reversed().joinToString(".") { it }
                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                getRootView().findViewById<RadioGroup>(R.id.domainRadioGroup).addView(radioButton)
                (radioButton.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                    // Runs after addView, because the group supplies the layout params when the
                    // child is added; before that the cast would find none.
                    topMargin = 10f.dp.toInt()
                }
                // Attached before the last button is checked below, so that check rewrites the
                // rule through onUrlChecked.
                radioButton.setOnCheckedChangeListener(RuleTypeCheckListener(this, logItem))
            }
        }
        rootView.findViewById<RadioGroup>(R.id.domainRadioGroup).apply {
            // The last child is the full host. If no button was added and the group is otherwise
            // empty, getChildAt(-1) returns null and nothing is checked.
            val button = getChildAt(childCount - 1) as? RadioButton
            button?.isChecked = true
        }
        // A blocked entry gets the unblock label, matching the "@@" prefix in the rule text.
        rootView.findViewById<TextView>(R.id.addRuleButton).setText(if(item.isBlocked()) {
            R.string.add_rule_unblock
        } else {
            R.string.add_rule_block
        })
    }

    private fun buildRuleText(logItem: LogEntry): String {
        // Example: blocked url "ads.example.com" with package "com.foo" gives
        // "@@ads.example.com$app=com.foo". A null or empty package adds nothing.
        return buildRuleLine(logItem) + logItem.appInfo?.packageName.let { packageName ->
            if (packageName.isNullOrEmpty()) {
                ""
            } else {
                "\$app=${logItem.appInfo?.packageName ?: ""}"
            }
        }
    }

    private fun buildRuleLine(logItem: LogEntry): String {
        return getRulePrefix(logItem) + logItem.filterLog.url
    }

    private fun getRulePrefix(logItem: LogEntry): String {
        // "@@" is prefixed only when the log shows the request as blocked.
        return if (logItem.filterLog.isBlocked()) {
            "@@"
        } else {
            ""
        }
    }

    /**
     * Passes the whole current text and the new domain pattern to replaceRulePattern, and the
     * result becomes the new text.
     */
    private fun appendRule(rule: String) {
        rootView.findViewById<TextView>(R.id.ruleText).apply {
            text = com.ralbenex.netblocker.rule.replaceRulePattern(text.toString(), rule)
        }
    }

    /**
     * Passes the option name and its on or off state to toggleRuleOption, which rewrites the
     * current text.
     */
    private fun applyRuleText(rule: String, isOn: Boolean) {
        rootView.findViewById<TextView>(R.id.ruleText).apply {
            text = com.ralbenex.netblocker.rule.toggleRuleOption(text.toString(), rule, isOn)
        }
    }

    companion object {

        fun closeHost(wrapper: AddRuleContentPresenter) {
            wrapper.closeHost()
        }

        private fun onUrlChecked(wrapper: AddRuleContentPresenter, logItem: LogEntry, compoundButton: CompoundButton, isChecked: Boolean) {
            // Checking one radio button unchecks its sibling, which also fires. Returning early
            // means only the newly selected domain rewrites the text.
            if (!isChecked) {
                return
            }
            // The button label is the domain, so the prefix is re-added to keep the block or
            // unblock form.
            wrapper.appendRule(wrapper.getRulePrefix(logItem) + compoundButton.text)
        }

        private fun onAppChecked(wrapper: AddRuleContentPresenter, logItem: LogEntry, compoundButton: CompoundButton, isChecked: Boolean) {
            // A null package becomes "app=" because of orEmpty.
            wrapper.applyRuleText("app=${logItem.appInfo?.packageName.orEmpty()}", isChecked)
        }

        private fun onImportantChecked(wrapper: AddRuleContentPresenter, compoundButton: CompoundButton, isChecked: Boolean) {
            wrapper.applyRuleText("important", isChecked)
        }

        private fun submitRule(wrapper: AddRuleContentPresenter, v: View) {
            val ruleText = wrapper.getRootView().findViewById<TextView>(R.id.ruleText).text
            // A true result shows the added toast and finishes the host activity. A false result
            // shows the exists toast and keeps the screen open.
            checkRuleExistence(ruleText.toString()) { isAdded ->
                if (isAdded) {
                    showToast(R.string.rule_added)
                    closeHost(wrapper)
                } else {
                    showToast(R.string.rule_exist)
                }
            }
        }

        /**
         * Public entry points the listener classes call, each delegating to its private handler.
         */
        fun forwardUrlChecked(wrapper: AddRuleContentPresenter, logItem: LogEntry,
            buttonView: CompoundButton, isChecked: Boolean) {
            onUrlChecked(wrapper, logItem, buttonView, isChecked)
        }

        fun forwardImportantChecked(wrapper: AddRuleContentPresenter, buttonView: CompoundButton,
                                    isChecked: Boolean) {
            onImportantChecked(wrapper, buttonView, isChecked)
        }

        fun forwardAppChecked(wrapper: AddRuleContentPresenter, logItem: LogEntry,
            buttonView: CompoundButton, isChecked: Boolean) {
            onAppChecked(wrapper, logItem, buttonView, isChecked)
        }

        fun forwardSubmit(wrapper: AddRuleContentPresenter, v: View) {
            submitRule(wrapper, v)
        }
    }

    /**
     * A null log entry leaves the screen unfilled. Each call adds another set of radio buttons, so
     * call it once per view.
     */
    fun bind(model: AddRuleModel) {
        model.logItem?.also {
            bindData(it)
        }
    }
}
