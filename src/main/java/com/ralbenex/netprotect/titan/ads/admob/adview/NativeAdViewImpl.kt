/*
 * A child view that renders one NativeAd into a NativeAdView inflated from layoutId, and binds
 * only while it is attached to a window. It also registers itself as the loader's callback. Each
 * ad that arrives resets the load time, destroys the previous NativeAd if it differs, and rebinds.
 * An ad past its ten-minute lifetime is not bound; a reload is requested instead, either on a bind
 * attempt or when the window regains focus. Exceptions thrown while binding are reported rather
 * than rethrown.
 */
package com.ralbenex.netprotect.titan.ads.admob.adview

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.ralbenex.netprotect.titan.ads.admob.AdMergeLoader
import com.ralbenex.netprotect.titan.ads.admob.AdMergeLoader.LoadCallback
import com.ralbenex.netprotect.titan.ads.admob.AdmobAdEntry
import com.ralbenex.netprotect.titan.ads.admob.bindNativeAd
import com.ralbenex.universe.utils.Logger
import com.ralbenex.universe.report.report
import com.ralbenex.uibase.utils.extensions.setVisible

@SuppressLint("ViewConstructor")
class NativeAdViewImpl(
    context: Context,
    private val adLoader: AdMergeLoader,
    private val layoutId: Int,
    private var nativeAd: NativeAd
) : FrameLayout(context), LoadCallback {
    /**
     * An ad that arrives while the view is detached is kept and bound on the next attach.
     */
    private var attached = false

    private val adView by lazy {
        // The view is inflated with attachToRoot false, so the addView call in init is what
        // attaches it.
        LayoutInflater.from(context).inflate(layoutId, this, false) as NativeAdView
    }

    /**
     * Starts at construction time, so the ad passed to the constructor counts as fresh.
     */
    private var lastLoadTime = System.currentTimeMillis()

    init {
        addView(adView)
        adLoader.setAdLoadCallback(this)
    }

    private fun bindIfAttached() {
        if (!attached) return
        if (!isExpired()) {
            try {
                bindAdView()
            } catch (tr: Exception) {
                report(
                    "ad_bind_exception",
                    mapOf(
                        "exception" to tr.javaClass.simpleName,
                        "message" to (tr.message ?: "")
                    )
                )
            }
        } else {
            // lastLoadTime is not reset here; it refreshes only when onAdLoaded delivers an ad.
            adLoader.loadNativeAd()
            Logger.w(TAG, "outOfTime > reload ad")
        }
    }

    // An ad older than ten minutes is considered stale
    private fun isExpired(): Boolean = System.currentTimeMillis() - lastLoadTime > 600000L

    private fun bindAdView() {
        bindNativeAd(adView, nativeAd)
        setVisible(true)
        report("ad_bind", emptyMap())
    }

    override fun onAdLoaded(ad: AdmobAdEntry) {
        Logger.d(TAG, "onAdLoadSuccess")
        lastLoadTime = System.currentTimeMillis()
        // The old ad is destroyed only when a different instance arrives, so an ad that is
        // delivered again is not destroyed while it is still in use.
        if (nativeAd != ad.admobAd) {
            nativeAd.destroy()
            nativeAd = ad.admobAd
        }
        bindIfAttached()
    }

    override fun onAdEmpty() {
        Logger.d(TAG, "onAdEmpty")
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
        bindIfAttached()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attached = false
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus && isExpired()) {
            Logger.d(TAG, "onWindowFocusChanged -> reload")
            adLoader.loadNativeAd()
            // Reset at request time. For example, gaining focus at minute 11 triggers a reload,
            // and gaining focus again one minute later does not, even if that load has not
            // finished.
            lastLoadTime = System.currentTimeMillis()
        }
    }

    companion object {
        private val TAG = NativeAdViewImpl::class.java.simpleName
    }
}
