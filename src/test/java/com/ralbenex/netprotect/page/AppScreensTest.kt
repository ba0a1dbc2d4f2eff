/*
 * Robolectric tests of the app list, app detail, plugin screen and filter content provider. Each
 * test seeds data through installApp and logBlock, builds an activity with setup, and lets settle
 * or waitFor give asynchronous loads time before it reads views. Results are checked in row texts,
 * in the next activity start the shadow application recorded, and in the broadcasts it recorded.
 * Reading a started intent removes it from the queue, so each check reads the intent from the
 * click just before it.
 */
package com.ralbenex.netprotect.page

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.BarChart
import com.ralbenex.netblocker.NetBlocker
import com.ralbenex.netprotect.R
import com.ralbenex.netprotect.background
import com.ralbenex.netprotect.db.AppDataBase
import com.ralbenex.netprotect.extension.yandex.YandexFiltersContentProvider
import com.ralbenex.netprotect.installApp
import com.ralbenex.netprotect.logBlock
import com.ralbenex.netprotect.page.appdetail.AppDetailActivity
import com.ralbenex.netprotect.page.applist.AppListActivity
import com.ralbenex.netprotect.page.plugin.PluginActivity
import com.ralbenex.netprotect.rows
import com.ralbenex.netprotect.settle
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
class AppScreensTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Settles for 500 ms so the list has loaded, then reads each bound row's app name in display
     * order. A row for a package that is not installed gives an empty string.
     */
    private fun names(activity: Activity): List<String> {
        settle(500)
        return activity.findViewById<RecyclerView>(R.id.recyclerView).rows().map { it.findViewById<TextView>(R.id.appName).text.toString() }
    }

    @Test
    fun appListSearchesAndOpensTheDetail() {
        // Blocks per package: com.app.a has 1, com.app.b has 2, and com.gone has 3 but is never
        // installed. The list is expected in falling count (3, 2, 1): the nameless uninstalled
        // package first, then Beta, then Alpha.
        installApp("com.app.a", "Alpha")
        installApp("com.app.b", "Beta")
        logBlock("ads.example.com", "com.app.a")
        logBlock("ads.example.com", "com.app.b")
        logBlock("t.example.com", "com.app.b")
        repeat(3) { logBlock("ads.example.com", "com.gone") }
        val controller = Robolectric.buildActivity(AppListActivity::class.java).setup()
        val activity = controller.get()
        assertEquals(listOf("", "Beta", "Alpha"), names(activity))
        // Dark title on the light page under the light status bar.
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        // The title is the toolbar's only TextView child. single fails if there are none or more
        // than one.
        val title = (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<TextView>().single()
        assertTrue(Color.luminance(title.currentTextColor) < 0.5f)

        // The options menu is inflated into a new MenuBuilder so the test can reach the search
        // item's SearchView and drive it directly.
        val menu = androidx.appcompat.view.menu.MenuBuilder(activity)
        activity.onCreateOptionsMenu(menu)
        val search = menu.findItem(R.id.action_search).actionView as SearchView
        // With submit set to false, the list must filter as the query text changes. The lower-case
        // query still finds Alpha.
        search.setQuery("alp", false)
        assertEquals(listOf("Alpha"), names(activity))

        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // After filtering, the first child is Alpha's row, so the detail intent must carry Alpha's
        // package.
        list.getChildAt(0).performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(AppDetailActivity::class.java.name, intent.component?.className)
        assertEquals("com.app.a", intent.getStringExtra("extra_package"))

        // The row that showed Alpha, bound now to an app that is no longer installed, drops its name.
        search.setQuery("com.gone", false)
        // The query can only match the package name here, because the uninstalled package has no
        // label.
        assertEquals(listOf(""), names(activity))
    }

    @Test
    fun appDetailShowsClearsAndExcludes() {
        // Two logged blocks for Alpha make the detail's count read 2.
        installApp("com.app.a", "Alpha")
        logBlock("ads.example.com", "com.app.a")
        logBlock("t.example.com", "com.app.a")
        val intent = Intent(app, AppDetailActivity::class.java).putExtra("extra_package", "com.app.a")
        val activity = Robolectric.buildActivity(AppDetailActivity::class.java, intent).setup().get()
        settle(500)
        assertEquals("Alpha", activity.findViewById<Toolbar>(R.id.toolbar).title)
        assertEquals("Alpha", activity.findViewById<TextView>(R.id.appName).text)
        assertEquals("2", activity.findViewById<TextView>(R.id.blocks).text)
        assertEquals(View.VISIBLE, activity.findViewById<BarChart>(R.id.barChartView).visibility)
        // The one day's bar has a width.
        assertTrue(activity.findViewById<BarChart>(R.id.barChartView).data!!.barWidth > 0f)

        // Filtering the app off leaves it outside the VPN.
        activity.findViewById<SwitchCompat>(R.id.filterSwitch).performClick()
        assertTrue("com.app.a" in NetBlocker.excludedApps())

        // Clearing goes through a confirmation dialog, and only its positive button deletes the
        // logs.
        shadowOf(activity).clickMenuItem(R.id.action_clear)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The deletion finishes asynchronously, so the test polls the database count before it
        // settles and reads the view again.
        waitFor { background { AppDataBase.getDatabase().getFilterLogDao().blockCount("com.app.a", 0L) } == 0L }
        settle(500)
        assertEquals("0", activity.findViewById<TextView>(R.id.blocks).text)
    }

    @Test
    fun unknownAppClosesTheDetail() {
        val intent = Intent(app, AppDetailActivity::class.java).putExtra("extra_package", "com.missing")
        // A package that is not installed makes the detail finish during setup, before any view is
        // read.
        assertTrue(Robolectric.buildActivity(AppDetailActivity::class.java, intent).setup().get().isFinishing)
    }

    @Test
    fun pluginOffersTheBrowser() {
        val activity = Robolectric.buildActivity(PluginActivity::class.java).setup().get()
        settle(500)
        // While the browser package is absent, the first row reads Install, and its click opens
        // that package's store page.
        val row = activity.findViewById<RecyclerView>(R.id.recyclerView).rows()[0]
        assertEquals("Install", row.findViewById<TextView>(R.id.actionTextView).text)
        row.performClick()
        assertEquals("market://details?id=com.yandex.browser", shadowOf(app).nextStartedActivity.dataString)

        // After the package is installed, a newly built activity must detect it. The same row then
        // reads Enable, and its click sends an update broadcast whose data names this app's own
        // package.
        installApp("com.yandex.browser", "Yandex Browser")
        val again = Robolectric.buildActivity(PluginActivity::class.java).setup().get()
        settle(500)
        val againRow = again.findViewById<RecyclerView>(R.id.recyclerView).rows()[0]
        assertEquals("Enable", againRow.findViewById<TextView>(R.id.actionTextView).text)
        againRow.performClick()
        val update = shadowOf(app).broadcastIntents.last()
        assertEquals("com.samsung.android.sbrowser.contentBlocker.ACTION_UPDATE", update.action)
        assertEquals("package:com.ralbenex.netprotect", update.dataString)
    }

    @Test
    fun theProviderServesTheFilterList() {
        val authority = "com.ralbenex.netprotect.contentBlocker.contentProvider"
        // The provider is registered under the authority in the content URI, so openInputStream
        // reaches it.
        Robolectric.setupContentProvider(YandexFiltersContentProvider::class.java, authority)
        val served = app.contentResolver.openInputStream(android.net.Uri.parse("content://$authority/filters"))!!
            .use { it.readBytes() }
        assertTrue(served.isNotEmpty())
        // The served bytes must match the raw resource byte for byte. The non-empty check above
        // stops an empty resource from passing.
        assertEquals(app.resources.openRawResource(R.raw.extension_blocked).use { it.readBytes() }.toList(), served.toList())
    }
}
