/*
 * Robolectric tests of rule-list selection and its effect on blocking. blocked asks NetBlocker to
 * dispatch a request for a host and treats a result of 1 as blocked. Each change on the screen is
 * therefore checked by its effect on dispatch, not just by checkbox state. Rule reloads run
 * asynchronously, so the tests first wait on a host the new rules must block, then check hosts
 * they must not block.
 */
package com.ralbenex.netprotect.page

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralbenex.netblocker.NetBlocker
import com.ralbenex.netblocker.model.Packet
import com.ralbenex.netblocker.rule.checkRuleExistence
import com.ralbenex.netprotect.R
import com.ralbenex.netprotect.manager.rule.RuleConfigSyncer
import com.ralbenex.netprotect.manager.rule.RuleDumper
import com.ralbenex.netprotect.page.rulelist.RuleListActivity
import com.ralbenex.netprotect.rows
import com.ralbenex.netprotect.settle
import com.ralbenex.netprotect.startStandIns
import com.ralbenex.netprotect.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RuleListTest {

    /**
     * Only the host varies between calls. The other packet fields are fixed, so results differ by
     * host alone.
     */
    private fun blocked(host: String) = NetBlocker.dispatch(Packet(host, 1, 0L, null)) == 1

    /** Waits for a reload: the rules are cleared, then the Ads list comes back. */
    private fun reloaded() {
        // The first pause gives the reload time to clear the old rules; without it, the wait could
        // pass on rules that are about to go. The last pause gives the rest of the reload time to
        // finish.
        Thread.sleep(300)
        waitFor { blocked("ads.example.com") }
        Thread.sleep(300)
    }

    private fun rows(activity: RuleListActivity): List<View> {
        // Settles 300 ms so the list reflects the last change before its rows are read.
        settle(300)
        return activity.findViewById<RecyclerView>(R.id.recyclerView).rows()
    }

    private fun row(activity: RuleListActivity, name: String) =
        rows(activity).first { it.findViewById<TextView>(R.id.ruleName).text == name }

    @Test
    fun syncedListsAreSelectedAndApplied() {
        val (server, dns) = startStandIns()
        val activity = Robolectric.buildActivity(RuleListActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.syncButton).performClick()
        // The sync counts as done once three configs are known and the Ads list is blocking.
        waitFor { RuleConfigSyncer.ruleConfigs.size == 3 && blocked("ads.example.com") }
        assertEquals(listOf("Custom rules", "Ads", "Trackers", "Social widgets"),
            rows(activity).map { it.findViewById<TextView>(R.id.ruleName).text.toString() })

        // The default selection is the listed types (Ads 1, Trackers 3); Social widgets (7) is not one.
        assertTrue(row(activity, "Trackers").findViewById<CheckBox>(R.id.ruleCheckBox).isChecked)
        assertFalse(row(activity, "Social widgets").findViewById<CheckBox>(R.id.ruleCheckBox).isChecked)
        assertTrue(blocked("tracker.example.com"))
        assertFalse(blocked("allowed.tracker.example.com"))
        assertFalse(blocked("widgets.social.example"))

        // Clicking a row toggles its list. The list's rules are added, and the Ads rules stay in
        // place.
        row(activity, "Social widgets").performClick()
        waitFor { blocked("ads.example.com") && blocked("widgets.social.example") }
        assertTrue(row(activity, "Social widgets").findViewById<CheckBox>(R.id.ruleCheckBox).isChecked)

        row(activity, "Social widgets").performClick()
        // Unticking one list by its row and another by its checkbox triggers a reload that drops
        // the rules of both lists.
        row(activity, "Trackers").findViewById<CheckBox>(R.id.ruleCheckBox).performClick()
        reloaded()
        assertFalse(blocked("widgets.social.example"))
        assertFalse(blocked("tracker.example.com"))
        server.stop()
        dns.stop()
    }

    @Test
    fun anAddedRuleStaysUntilCustomRulesAreUnticked() {
        var added = false
        // The callback reports true for this rule, and the test waits for that before it reloads.
        checkRuleExistence("||mine.example^") { added = it }
        waitFor { added }
        // On the default selection (none chosen), a reload keeps the custom rules.
        RuleDumper.reload()
        waitFor { blocked("mine.example") }

        val activity = Robolectric.buildActivity(RuleListActivity::class.java).setup().get()
        val custom = row(activity, "Custom rules").findViewById<CheckBox>(R.id.ruleCheckBox)
        assertTrue(custom.isChecked)
        custom.performClick()
        // Unticking custom rules triggers a reload. Waiting on a host from the other rules shows
        // the new rules have loaded, and the pause lets the reload finish before the test checks
        // that the custom rule is gone.
        waitFor { blocked("doubleclick.net") }
        Thread.sleep(300)
        assertFalse(blocked("mine.example"))
        assertFalse(row(activity, "Custom rules").findViewById<CheckBox>(R.id.ruleCheckBox).isChecked)
    }
}
