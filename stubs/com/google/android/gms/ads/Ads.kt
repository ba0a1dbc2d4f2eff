/*
 * Stand-in for Google Mobile Ads (an ad service is not rebuilt). It offers the members the app
 * calls and never touches a network: a load answers with a plain test ad built from the request's
 * unit id, or with a failure for a unit id that is empty or while AdInventory has no ads.
 */
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

/** Whether the stand-in has ads to give; a test or the launcher may run it dry. */
object AdInventory {
    @Volatile
    var available = true
}

object MobileAds {
    fun initialize(context: Context, listener: () -> Unit) {
        Handler(Looper.getMainLooper()).post { listener() }
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class LoadAdError internal constructor(val code: Int, val message: String) {
    override fun toString() = "LoadAdError(code=$code, message=$message)"
}

/**
 * Only load failures are reported here; the real listener also hears of loads, clicks and
 * impressions.
 */
abstract class AdListener {
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}

class VideoOptions private constructor(val startMuted: Boolean) {
    class Builder {
        private var startMuted = true
        fun setStartMuted(startMuted: Boolean) = apply { this.startMuted = startMuted }
        fun build() = VideoOptions(startMuted)
    }
}

class AdLoader private constructor(
    private val unitId: String,
    private val onNativeAd: ((NativeAd) -> Unit)?,
    private val listener: AdListener?
) {
    class Builder(context: Context, private val unitId: String) {
        private var onNativeAd: ((NativeAd) -> Unit)? = null
        private var listener: AdListener? = null
        fun forNativeAd(onNativeAd: (NativeAd) -> Unit) = apply { this.onNativeAd = onNativeAd }
        fun withAdListener(listener: AdListener) = apply { this.listener = listener }
        /**
         * The options are ignored here, unlike Google Mobile Ads, which applies them to loaded
         * ads.
         */
        fun withNativeAdOptions(options: NativeAdOptions) = this
        fun build() = AdLoader(unitId, onNativeAd, listener)
    }

    fun loadAd(request: AdRequest) {
        Handler(Looper.getMainLooper()).post {
            if (unitId.isEmpty()) {
                listener?.onAdFailedToLoad(LoadAdError(1, "invalid request: no ad unit id"))
            } else if (!AdInventory.available) {
                listener?.onAdFailedToLoad(LoadAdError(3, "no fill"))
            } else {
                onNativeAd?.invoke(NativeAd("Test ad", "A test ad for unit $unitId", "Open"))
            }
        }
    }
}
