/*
 * Robolectric tests of the log list, log detail and add-rule screens. Logs are seeded with
 * logBlock or inserted straight through the DAO. Each screen is opened with open, and its text is
 * read with texts, a depth-first walk that collects every TextView's text. The main test follows
 * one log from the list to its detail and on to an unblock rule. It checks that adding the rule
 * changes RuleMatcher's answer and that adding the same rule twice is refused.
 */
package com.ralbenex.netprotect.page

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralbenex.netblocker.rule.RuleMatcher
import com.ralbenex.netprotect.R
import com.ralbenex.netprotect.background
import com.ralbenex.netprotect.db.AppDataBase
import com.ralbenex.netprotect.db.entity.FilterLog
import com.ralbenex.netprotect.installApp
import com.ralbenex.netprotect.logBlock
import com.ralbenex.netprotect.page.addrule.AddRuleActivity
import com.ralbenex.netprotect.page.logdetail.LogDetailActivity
import com.ralbenex.netprotect.page.loglist.LogListActivity
import com.ralbenex.netprotect.page.loglist.adapter.LogListAdapter
import com.ralbenex.netprotect.rows
import com.ralbenex.netprotect.settle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LogScreensTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Builds the activity with the given intent and takes it through setup, then settles 500 ms so
     * its asynchronous list load has finished.
     */
    private fun <T : Activity> open(screen: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(screen, intent).setup().get().also { settle(500) }

    /**
     * Texts come out in layout order, with each parent's children before its later siblings, so
     * index 0 of a row is its first TextView.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun rows(activity: Activity): List<View> {
        return activity.findViewById<RecyclerView>(R.id.recyclerView).rows()
    }

    @Test
    fun aLogBecomesAnUnblockRule() {
        installApp("com.app.a", "App A")
        val now = System.currentTimeMillis()
        // The times are 2 s ago, 1 s ago and now. The two ads.example.com logs sit next to each
        // other and form one row below tracker.example.com, the newest.
        logBlock("ads.example.com", "com.app.a", now - 2000)
        logBlock("ads.example.com", "com.app.a", now - 1000)
        logBlock("tracker.example.com", "com.app.a", now)

        // Newest first; neighbours with the same address are one row.
        val list = open(LogListActivity::class.java)
        val listRows = rows(list)
        assertEquals(listOf("tracker.example.com", "ads.example.com"), listRows.map { texts(it)[0] })
        // The grouped row shows a count of the extra log it hides.
        assertTrue(texts(listRows[1]).any { it.startsWith("+1 more") })

        listRows[1].performClick()
        val detailIntent = shadowOf(app).nextStartedActivity
        // The detail is opened with the exact intent the list's click started, so its extras come
        // from that click.
        val detail = open(LogDetailActivity::class.java, detailIntent)
        val detailTexts = rows(detail).flatMap { texts(it) }
        // The detail must list the app name, the outcome, the host and the count 2 of grouped
        // logs. The texts are also passed as the failure message.
        assertTrue(detailTexts.toString(), detailTexts.containsAll(listOf("App A", "Blocked", "ads.example.com", "2")))
        // Clicking the host row copies the host to the clipboard.
        rows(detail).first { texts(it).contains("ads.example.com") }.performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("ads.example.com", clipboard.primaryClip!!.getItemAt(0).text)

        val block = detail.findViewById<TextView>(R.id.btnBlock)
        // The log was a block, so the offered action is Unblock, and it opens the add-rule screen.
        assertEquals("Unblock", block.text)
        block.performClick()
        val rule = open(AddRuleActivity::class.java, shadowOf(app).nextStartedActivity)
        val ruleText = rule.findViewById<TextView>(R.id.ruleText)
        // The first rule is an exception for the exact host, limited to the app that made the
        // request.
        assertEquals("@@ads.example.com\$app=com.app.a", ruleText.text)
        // The rule text is rewritten as each control changes: choosing the parent domain, marking
        // the rule important and removing the app limit.
        val domains = rule.findViewById<RadioGroup>(R.id.domainRadioGroup)
        (0 until domains.childCount).map { domains.getChildAt(it) as RadioButton }.first { it.text == "example.com" }.isChecked = true
        rule.findViewById<CheckBox>(R.id.importantCheckBox).isChecked = true
        rule.findViewById<CheckBox>(R.id.appApplyCheckBox).isChecked = false
        assertEquals("@@example.com\$important", ruleText.text)

        RuleMatcher.loadRules("||example.com^".byteInputStream())
        assertTrue(RuleMatcher.isBlocked("www.example.com", null))
        rule.findViewById<View>(R.id.addRuleButton).performClick()
        settle(500)
        assertEquals("Rule added", ShadowToast.getTextOfLatestToast())
        assertTrue(rule.isFinishing)
        assertFalse(RuleMatcher.isBlocked("www.example.com", null))

        // A second screen with the same extras builds the same rule, which must be refused as a
        // duplicate.
        val again = open(AddRuleActivity::class.java, Intent(app, AddRuleActivity::class.java).putExtras(rule.intent))
        again.findViewById<RadioGroup>(R.id.domainRadioGroup).let { group ->
            (0 until group.childCount).map { group.getChildAt(it) as RadioButton }.first { it.text == "example.com" }.isChecked = true
        }
        again.findViewById<CheckBox>(R.id.importantCheckBox).isChecked = true
        again.findViewById<CheckBox>(R.id.appApplyCheckBox).isChecked = false
        again.findViewById<View>(R.id.addRuleButton).performClick()
        settle(500)
        assertEquals("This rule is there already", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun olderLogsComeAtTheListsEnd() {
        val now = System.currentTimeMillis()
        // This gives 120 logs one second apart: host0 at 120 s ago and host119 at 1 s ago. Every
        // log has its own host, so none are grouped and rows equal logs.
        logBlock("host0.example.com", null, now - 120_000)
        background {
            (1 until 120).forEach {
                AppDataBase.getDatabase().getFilterLogDao().insertLog(
                    FilterLog(dispatchType = 1, url = "host$it.example.com", startTime = now - 120_000 + it * 1000L)
                )
            }
        }
        val list = open(LogListActivity::class.java)
        val adapter = list.findViewById<RecyclerView>(R.id.recyclerView).adapter as LogListAdapter
        // The first page holds 100 rows, newest first, so host119 comes first.
        assertEquals(100, adapter.data.size)
        assertEquals("host119.example.com", adapter.data.first().logs.first().filterLog.url)
        // Loading more appends the remaining 20 rows, ending with the oldest, host0.
        adapter.loadMoreModule.loadMoreToLoading()
        settle(500)
        assertEquals(120, adapter.data.size)
        assertEquals("host0.example.com", adapter.data.last().logs.first().filterLog.url)
    }

    @Test
    fun anEmptyLogSaysSo() {
        val list = open(LogListActivity::class.java)
        // With no logs at all, the empty view is visible and shows its message.
        assertTrue(texts(list.findViewById(R.id.emptyView)).contains("Nothing here yet"))
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.emptyView).visibility)
    }
}
