/*
 * Robolectric tests of the premium purchase and the ads it removes. They cover the pro dialog, ads
 * on the home list and app detail, the fallback to an app recommendation when no ad is available,
 * AdMergeLoader's answers across loads, and the rating dialog on a later start. Purchases and ad
 * availability are static state, so tearDown resets both after every test. Screens are built new
 * and settled for 600 ms so banners can load before their texts are read.
 */
package com.ralbenex.netprotect.page

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.StoreStandIn
import com.google.android.gms.ads.AdInventory
import com.ralbenex.netprotect.R
import com.ralbenex.netprotect.installApp
import com.ralbenex.netprotect.page.appdetail.AppDetailActivity
import com.ralbenex.netprotect.page.home.MainActivity
import com.ralbenex.netprotect.page.home.utils.showProDialog
import com.ralbenex.netprotect.rows
import com.ralbenex.netprotect.settle
import com.ralbenex.netprotect.shownTexts
import com.ralbenex.netprotect.titan.ads.admob.AdMergeLoader
import com.ralbenex.netprotect.titan.ads.admob.AdmobAdEntry
import com.ralbenex.netprotect.startStandIns
import com.ralbenex.netprotect.utils.isPremium
import com.ralbenex.netprotect.utils.syncPremium
import com.ralbenex.netprotect.waitFor
import org.junit.After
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
import unnamed.AppRecommendManager

@RunWith(RobolectricTestRunner::class)
class PremiumAdsTest {

    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        StoreStandIn.clear()
        AdInventory.available = true
    }

    private fun texts(view: View) = shownTexts(view)

    /** The home list's texts, once its rows (and the banner's ad) have loaded. */
    private fun listTexts(activity: MainActivity): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // The rows are read once before the settle and again after it, so the returned texts come
        // from rows bound after the banner's ad loaded.
        list.rows()
        settle(600)
        return list.rows().flatMap { shownTexts(it) }
    }

    private fun home(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { settle(600) }

    @Test
    fun proDialogOffersTheProductButNothingPassesWithoutAPurchase() {
        val activity = home()
        showProDialog(activity)
        settle()
        val dialog = ShadowDialog.getLatestDialog()
        val shown = texts(dialog.window!!.decorView)
        // Both the product title and its price line must be shown. The texts are also passed as
        // the failure message.
        assertTrue(shown.toString(), shown.contains("AdBlock Premium (NetProtect)"))
        assertTrue(shown.toString(), shown.contains("(\$2.99) one-time purchase"))
        // Tapping the buy button closes the dialog. With no purchase recorded, premium stays off
        // and the home list still shows the ad.
        dialog.findViewById<View>(R.id.btnPro).performClick()
        settle()
        assertFalse(dialog.isShowing)
        assertFalse(isPremium())
        assertTrue(listTexts(activity).contains("Test ad"))
    }

    @Test
    fun aPurchaseRemovesTheAds() {
        installApp("com.app.a", "Alpha")
        val detail = Intent(app, AppDetailActivity::class.java).putExtra("extra_package", "com.app.a")
        val before = Robolectric.buildActivity(AppDetailActivity::class.java, detail).setup().get()
        settle(600)
        // Before the purchase, the detail's ad container holds one view.
        assertEquals(1, before.findViewById<ViewGroup>(R.id.adContainer).childCount)

        // After the purchase syncs, both the home list and a newly built detail must show no ad.
        StoreStandIn.recordPurchase("com.ralbenex.adkiller.pro")
        syncPremium()
        waitFor { isPremium() }
        assertFalse(listTexts(home()).contains("Test ad"))
        val after = Robolectric.buildActivity(AppDetailActivity::class.java, detail).setup().get()
        settle(600)
        assertEquals(0, after.findViewById<ViewGroup>(R.id.adContainer).childCount)
    }

    @Test
    fun withoutAnAdTheBannerRecommendsAnApp() {
        val (server, dns) = startStandIns()
        // Recommendations are fetched from the servers started above, and they must be present
        // before ads are turned off.
        AppRecommendManager.updateConfig(true)
        waitFor { AppRecommendManager.getRecommendations().isNotEmpty() }
        AdInventory.available = false
        // With no ad to show, the banner slot shows the recommended app instead.
        val shown = listTexts(home())
        assertFalse(shown.contains("Test ad"))
        assertTrue(shown.toString(), shown.contains("Quick Notes"))
        server.stop()
        dns.stop()
    }

    @Test
    fun aNewAdLoadHandsOutNoAdOfTheLastOne() {
        settle()
        // Three unit ids are passed. The first load succeeds with the first id's entry.
        val loader = AdMergeLoader("u_high", "u_mid", listOf("u_low"))
        val answers = mutableListOf<String>()
        loader.setAdLoadCallback(object : AdMergeLoader.LoadCallback {
            override fun onAdLoaded(entry: AdmobAdEntry) { answers += entry.id }
            override fun onAdEmpty() { answers += "empty" }
        })
        loader.loadNativeAd()
        settle()
        // Once ads are unavailable, the second load must report empty instead of handing out the
        // first load's entry, so exactly two answers arrive, in this order.
        AdInventory.available = false
        loader.loadNativeAd()
        settle()
        assertEquals(listOf("u_high", "empty"), answers)
        // The loader's registered receiver is removed before the test ends.
        loader.unregisterReceiver()
    }

    @Test
    fun theFourthStartAsksForARating() {
        // None of the first three starts may show an AlertDialog.
        repeat(3) {
            home()
            assertFalse(ShadowDialog.getLatestDialog()?.isShowing == true && ShadowDialog.getLatestDialog() is AlertDialog)
        }
        // The fourth start shows the rating dialog. Its RatingBar is found by walking the dialog's
        // whole view tree.
        home()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        val ratingBar = (dialog.window!!.decorView as ViewGroup).let { root ->
            fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()
            all(root).filterIsInstance<RatingBar>().first()
        }
        // A five-star rating followed by the positive button leads to this app's store page.
        ratingBar.rating = 5f
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        assertEquals("market://details?id=com.ralbenex.netprotect", shadowOf(app).nextStartedActivity.dataString)
    }
}
