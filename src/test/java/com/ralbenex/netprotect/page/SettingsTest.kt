/*
 * Robolectric tests of the settings screen and the help screen's links. tap clicks a view on
 * settings, settles, and returns the next activity start, or null if the click started none, so
 * each check reads the effect of its own tap. Items that open dialogs (premium, language and
 * privacy) are checked through the latest dialog instead.
 */
package com.ralbenex.netprotect.page

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import app.locale.LanguageManager
import com.ralbenex.netprotect.R
import com.ralbenex.netprotect.page.applist.AppListActivity
import com.ralbenex.netprotect.page.help.HelpActivity
import com.ralbenex.netprotect.page.plugin.PluginActivity
import com.ralbenex.netprotect.page.setting.SettingActivity
import com.ralbenex.netprotect.rows
import com.ralbenex.netprotect.settle
import com.ralbenex.uibase.widget.customtabs.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit creates a new instance for each test, so every test gets its own settings activity.
     */
    private val settings = Robolectric.buildActivity(SettingActivity::class.java).setup()

    /**
     * The intent is read after the settle so that a start posted by the click has already been
     * recorded.
     */
    private fun tap(id: Int): Intent? {
        settings.get().findViewById<View>(id).performClick()
        settle()
        return shadowOf(app).nextStartedActivity
    }

    private fun dialogView(id: Int): View = ShadowDialog.getLatestDialog().findViewById(id)

    @Test
    fun eachItemOpensItsTarget() {
        assertEquals(AppListActivity::class.java.name, tap(R.id.itemAppList)?.component?.className)
        assertEquals(PluginActivity::class.java.name, tap(R.id.itemPlugin)?.component?.className)
        assertEquals(HelpActivity::class.java.name, tap(R.id.itemHelp)?.component?.className)
        // Rate opens a view intent and feedback opens a chooser. Premium starts nothing and shows
        // a dialog.
        assertEquals(Intent.ACTION_VIEW, tap(R.id.itemRate)?.action)
        assertEquals(Intent.ACTION_CHOOSER, tap(R.id.itemFeedback)?.action)
        tap(R.id.itemPremium)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun choosingALanguageChangesTheLocale() {
        tap(R.id.itemLanguage)
        val rows = (ShadowDialog.getLatestDialog().window!!.decorView as android.view.ViewGroup).let { root ->
            fun all(v: View): List<View> = listOf(v) + if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()
            // Language rows are the TextViews tagged with a Pair, and there must be nine. Choosing
            // Français must change the language manager, its current-language check and the
            // activity's resources alike.
            all(root).filterIsInstance<TextView>().filter { it.tag is Pair<*, *> }
        }
        assertEquals(9, rows.size)
        rows.first { it.text == "Français" }.performClick()
        settle()
        assertEquals(Locale("fr", ""), LanguageManager.getLanguage())
        assertTrue(LanguageManager.isCurrentLanguage("fr", ""))
        assertEquals("fr", settings.get().resources.configuration.locales[0].language)
    }

    @Test
    fun privacySwitchesAreKept() {
        // The statistics switch starts on. After it is turned off and the dialog is closed and
        // reopened, it must still be off while the other switch is unchanged, so each switch is
        // stored separately.
        tap(R.id.itemPrivacy)
        (dialogView(R.id.statisticsSwitch) as SwitchCompat).apply {
            assertTrue(isChecked)
            performClick()
        }
        ShadowDialog.getLatestDialog().dismiss()
        tap(R.id.itemPrivacy)
        assertEquals(false, (dialogView(R.id.statisticsSwitch) as SwitchCompat).isChecked)
        assertEquals(true, (dialogView(R.id.personalizedAdsSwitch) as SwitchCompat).isChecked)

        // The policy link opens the in-app web view with the URL from resources.
        dialogView(R.id.privacyPolicyLink).performClick()
        val link = shadowOf(app).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, link.component?.className)
        assertEquals(app.getString(R.string.privacy_policy_url), link.getStringExtra("extra_url"))
    }

    @Test
    fun helpLinksOpenInTheWebView() {
        val help = Robolectric.buildActivity(HelpActivity::class.java).setup().get()
        // The third help row opens its article in the web view, which must then load that exact
        // URL.
        help.findViewById<RecyclerView>(R.id.recyclerView).rows()[2].performClick()
        val link = shadowOf(app).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, link.component?.className)
        assertEquals("https://support.example/why-still-show-ad/", link.getStringExtra("extra_url"))
        val web = Robolectric.buildActivity(WebViewActivity::class.java, link).setup().get()
        assertEquals("https://support.example/why-still-show-ad/", shadowOf(web.findViewById<android.webkit.WebView>(R.id.web_view)).lastLoadedUrl)
    }
}
