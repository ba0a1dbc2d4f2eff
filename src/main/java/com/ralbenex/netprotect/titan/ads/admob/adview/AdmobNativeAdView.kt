/*
 * A FrameLayout that reads its ad unit ids, record id, agency and layout from XML attributes and
 * starts a native ad load through AdMergeLoader while it is being constructed. It stays hidden
 * until the loader reports an ad. It then builds a NativeAdViewImpl child for that ad on the UI
 * scope, shows itself and reports true to the optional listener. Empty or null results report
 * false. The loader's receiver is unregistered when the view leaves the window.
 */
package com.ralbenex.netprotect.titan.ads.admob.adview

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.gms.ads.nativead.NativeAd
import com.ralbenex.netprotect.R
import com.ralbenex.netprotect.titan.ads.admob.AdMergeLoader
import com.ralbenex.netprotect.titan.ads.admob.AdMergeLoader.LoadCallback
import com.ralbenex.netprotect.titan.ads.admob.AdmobAdEntry
import com.ralbenex.netprotect.utils.uiScope
import com.ralbenex.uibase.utils.extensions.setVisible

class AdmobNativeAdView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr), LoadCallback {
    private var adLoadCallback: ((Boolean) -> Unit)? = null
    private var bound = false
    private var unitId = ""
    private var layoutId = 0
    private var adLoader: AdMergeLoader

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.AdmobNativeAdView)
        unitId = ta.getString(1) ?: ""
        val adUnitId1st = ta.getString(1) ?: ""
        val recordId = ta.getString(2) ?: ""
        val agency = ta.getString(4) ?: ""
        val adUnitId2nd = ta.getString(3) ?: ""
        // Falls back to -1 when the layout attribute is missing.
        layoutId = ta.getResourceId(0, -1)
        ta.recycle()
        setVisible(false)
        // Empty ids are filtered out, so a view with only the first unit id set passes a
        // one-element list.
        adLoader = AdMergeLoader(recordId, agency, listOf(adUnitId1st, adUnitId2nd).filter { it.isNotEmpty() })
        adLoader.setAdLoadCallback(this)
        adLoader.loadNativeAd()
    }

    private fun bindAd(nativeAd: NativeAd?) {
        // Once an ad has been bound, later loader results are ignored here.
        if (bound) return
        uiScope {
            // A null ad reports false without setting bound, so a later successful load can still
            // bind.
            if (nativeAd == null) {
                adLoadCallback?.invoke(false)
            } else {
                bound = true
                // Clears any earlier children so that only the new ad view remains.
                removeAllViews()
                addNativeAdView(nativeAd)
                setVisible(true)
                adLoadCallback?.invoke(true)
            }
        }
    }

    private fun addNativeAdView(nativeAd: NativeAd) {
        addView(NativeAdViewImpl(context, adLoader, layoutId, nativeAd))
    }


    override fun onAdLoaded(ad: AdmobAdEntry) {
        bindAd(ad.admobAd)
    }

    override fun onAdEmpty() {
        adLoadCallback?.invoke(false)
    }

    override fun onDetachedFromWindow() {
        adLoader.unregisterReceiver()
        super.onDetachedFromWindow()
    }

    /**
     * The listener receives true when an ad is bound and false when the load comes back empty or
     * null.
     */
    fun setAdLoadCallbackListener(listener: (Boolean) -> Unit) {
        adLoadCallback = listener
    }

    companion object {
        private val TAG = AdmobNativeAdView::class.java.simpleName
    }
}
