/*
 * Robolectric tests of the home screen: its menu, the list of apps with blocks, pull-to-refresh,
 * the action button's press animation and the premium menu item. home builds and settles a new
 * MainActivity on each call. started pops the next activity start the shadow application recorded,
 * so each call must follow the click that caused it. The premium test changes purchase state
 * through StoreStandIn and syncPremium, then clears it at the end.
 */
package com.ralbenex.netprotect.page

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.StoreStandIn
import com.ralbenex.netprotect.R
import com.ralbenex.netprotect.installApp
import com.ralbenex.netprotect.logBlock
import com.ralbenex.netprotect.page.appdetail.AppDetailActivity
import com.ralbenex.netprotect.page.help.HelpActivity
import com.ralbenex.netprotect.page.home.MainActivity
import com.ralbenex.netprotect.page.loglist.LogListActivity
import com.ralbenex.netprotect.page.rulelist.RuleListActivity
import com.ralbenex.netprotect.page.setting.SettingActivity
import com.ralbenex.netprotect.pull
import com.ralbenex.netprotect.rows
import com.ralbenex.netprotect.settle
import com.ralbenex.netprotect.utils.isPremium
import com.ralbenex.netprotect.utils.syncPremium
import com.ralbenex.netprotect.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Each call builds a new activity, and settle lets its list and menu finish loading before the
     * caller reads them.
     */
    private fun home(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { settle() }

    /**
     * Each call takes one recorded start off the queue, so a second call for the same click reads
     * a different intent.
     */
    private fun started(): Intent = shadowOf(app).nextStartedActivity

    @Test
    fun menuReachesEachScreen() {
        val activity = home()
        val menu = shadowOf(activity)
        // Items are clicked and checked one at a time, so each check reads only the start its own
        // click caused.
        mapOf(
            R.id.action_setting to SettingActivity::class.java,
            R.id.action_rule to RuleListActivity::class.java,
            R.id.action_filter_log to LogListActivity::class.java,
            R.id.action_help to HelpActivity::class.java
        ).forEach { (item, screen) ->
            menu.clickMenuItem(item)
            assertEquals(screen.name, started().component?.className)
        }
        // Rate opens this app's store page by package name. Premium starts no activity and shows a
        // dialog instead.
        menu.clickMenuItem(R.id.action_rate)
        assertEquals("market://details?id=com.ralbenex.netprotect", started().dataString)
        menu.clickMenuItem(R.id.action_premium)
        settle()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun appsWithBlocksAreListedAndOpenTheirDetail() {
        installApp("com.app.a", "App A")
        installApp("com.app.b", "App B")
        // App A gets 2 blocks and App B gets 1, so the header total must read 3, the sum over both
        // apps.
        logBlock("ads.example.com", "com.app.a")
        logBlock("track.example.com", "com.app.a")
        logBlock("ads.example.com", "com.app.b")
        val activity = home()
        val rows = activity.findViewById<RecyclerView>(R.id.recyclerView).rows()
        // Rows are found by name, not by position. The null-safe call skips rows that have no
        // appName view.
        val row = rows.first { it.findViewById<TextView>(R.id.appName)?.text == "App A" }
        assertEquals("2", row.findViewById<TextView>(R.id.blocks).text)
        assertTrue(rows.any { it.findViewById<TextView>(R.id.appName)?.text == "App B" })
        assertEquals("3", activity.findViewById<TextView>(R.id.blockCountView).text)

        row.performClick()
        val intent = started()
        assertEquals(AppDetailActivity::class.java.name, intent.component?.className)
        assertEquals("com.app.a", intent.getStringExtra("extra_package"))
    }

    @Test
    fun pullReloadsTheAppRows() {
        installApp("com.app.a", "App A")
        val activity = home()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // The list already has rows before the block is logged, yet none shows App A, because the
        // app had no blocks when the list loaded. mapNotNull drops rows that have no name view.
        waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        logBlock("ads.example.com", "com.app.a")
        fun names() = list.rows().mapNotNull { it.findViewById<TextView>(R.id.appName)?.text?.toString() }
        assertEquals(emptyList<String>(), names())

        // Only the pull reloads the list, and App A appears once its new block is read.
        pull(activity.findViewById(R.id.refreshLayout))
        waitFor { names() == listOf("App A") }
    }

    @Test
    fun theSwitchGrowsBackWhenAScrollTakesThePress() {
        val button = home().findViewById<View>(R.id.actionBtn)
        // A press shrinks the button to 80 percent. A cancel, as a parent sends when a scroll
        // takes over the gesture, must bring it back to full size.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        settle()
        assertEquals(0.8f, button.scaleX, 0.01f)
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 10f, 10f, 0))
        settle()
        assertEquals(1f, button.scaleX, 0.01f)
    }

    private fun premiumItemShown(activity: MainActivity): Boolean {
        // The menu is inflated into a new MenuBuilder so the premium item's visibility can be read
        // after onCreateOptionsMenu has run.
        val menu = MenuBuilder(activity)
        activity.onCreateOptionsMenu(menu)
        return menu.findItem(R.id.action_premium).isVisible
    }

    @Test
    fun onlyAPurchaseHidesThePremiumItem() {
        assertTrue(premiumItemShown(home()))
        // The purchase is recorded and synced first, and then a new home activity is built,
        // because the check reads the menu of the activity it is given.
        StoreStandIn.recordPurchase("com.ralbenex.adkiller.pro")
        syncPremium()
        waitFor { isPremium() }
        assertFalse(premiumItemShown(home()))
        StoreStandIn.clear()
    }
}
