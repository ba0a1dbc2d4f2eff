/*
 * Shows one native ad inside an inflated layout and keeps it fresh. The ad passed in at
 * construction is bound only once the view is attached. Each attach binds the current ad again,
 * unless it is over 15 minutes old or is an invalidated Facebook ad; in that case loadAd fetches a
 * replacement and refreshAd binds it. When isAdmobAd holds, the replacement comes from the AdMob
 * loader; otherwise it comes from the general native loader, which is given preferFacebook.
 * Regaining window focus more than 2 minutes after the last load also triggers a reload.
 */
package com.vallelor.titan.ad

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.facebook.ads.NativeAdBase
import com.google.android.gms.ads.formats.j
import com.ralbenex.universe.report.report
import com.ralbenex.universe.utils.Logger
import com.ralbenex.uibase.utils.extensions.setVisible

@SuppressLint("ViewConstructor")
class RealAdBannerView(
    context: Context,
    private val unitId: String,
    layout: Int,
    private val preferFacebook: Boolean,
    nativeAd: Any
) : FrameLayout(context) {

    private val adView: View
    private var ad: Any?
    private var lastLoadTime = 0L
    private var attached = false

    init {
        if (layout == 0) throw RuntimeException("please set layout for AdBannerView")

        adView = LayoutInflater.from(context).inflate(layout, this, false)
        addView(adView)

        ad = nativeAd
        refreshAd()

        // This is set after refreshAd, which returns early here because the view is not attached
        // yet, so the age is counted from construction.
        lastLoadTime = System.currentTimeMillis()
    }

    private fun refreshAd() {
        // Nothing is bound while detached, and onAttachedToWindow calls back in. Below, && binds
        // tighter than ||, so an invalidated Facebook ad reloads regardless of age, and
        // non-Facebook ads fall back to false.
        if (!attached) return
        // Reload when the ad is older than 15 minutes or has been invalidated
        if (lastLoadTime > 0 && System.currentTimeMillis() - lastLoadTime > 60 * 15 * 1000 || (ad as? NativeAdBase)?.isAdInvalidated ?: false) loadAd() else bindAd(ad)
    }

    private fun bindAd(ad: Any?) {
        AdLoader.bind(adView, ad)

        setVisible()
        report("ad_bind", mapOf("server" to if (isAdmobAd()) "admob" else "facebook"))
    }

    private fun isAdmobAd() = ad is j

    private fun loadAd() {
        if (isAdmobAd()) {
            AdLoader.loadAdmob(context, unitId) {
                // A null result leaves the current ad in place and keeps its old load time.
                if (it != null) {
                    this.lastLoadTime = System.currentTimeMillis()
                    (ad as? j)?.a()
                    ad = it
                    refreshAd()
                }
            }
        } else {
            AdLoader.loadNativeAd(context, unitId, preferFacebook) {
                if (it != null) {
                    this.lastLoadTime = System.currentTimeMillis()
                    (ad as? NativeAdBase)?.let {
                        it.unregisterView()
                        it.destroy()
                    }
                    // This it is the newly loaded ad; inside the let above, it named the previous
                    // ad that was destroyed.
                    this.ad = it
                    refreshAd()
                }
            }
        }
    }

        override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
        refreshAd()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attached = false
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)

        // For example, an ad loaded 3 minutes ago gives 180000 ms, which is past the 120000 ms
        // limit, so focus returning reloads it. If the view is detached, the load still runs, but
        // refreshAd skips binding.
        val timeExpired = lastLoadTime > 0 && System.currentTimeMillis() - lastLoadTime > 60 * 2 * 1000
        if (hasWindowFocus && timeExpired) {
            Logger.log("RealAdBannerView", "onWindowFocusChanged -> reload")
            loadAd()
        }
    }
}
