/*
 * Stand-in for Google Mobile Ads' native ads (an ad service is not rebuilt): a test ad with text
 * only, and the views that show it.
 */
package com.google.android.gms.ads.nativead

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.google.android.gms.ads.VideoOptions

class NativeAd internal constructor(val headline: String, val body: String, val callToAction: String) {
    class Image(val drawable: Drawable?)

    class MediaContent

    /**
     * A test ad here has no icon, images, media, price, store or rating; all are null or empty.
     */
    val icon: Image? = null
    val images: List<Image> = emptyList()
    val mediaContent: MediaContent? = null
    val price: String? = null
    val store: String? = null
    val starRating: Double? = null

    var destroyed = false
        private set

    fun destroy() {
        destroyed = true
    }
}

class NativeAdOptions private constructor(val adChoicesPlacement: Int) {
    class Builder {
        private var adChoicesPlacement = ADCHOICES_TOP_RIGHT
        /**
         * The video options are ignored here.
         */
        fun setVideoOptions(videoOptions: VideoOptions) = apply { }
        fun setAdChoicesPlacement(placement: Int) = apply { adChoicesPlacement = placement }
        fun build() = NativeAdOptions(adChoicesPlacement)
    }

    companion object {
        const val ADCHOICES_TOP_RIGHT = 1
    }
}

class MediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /**
     * Both calls do nothing here, so a MediaView shows no media.
     */
    fun setMediaContent(mediaContent: NativeAd.MediaContent) {}
    fun setImageScaleType(scaleType: ImageView.ScaleType) {}
}

class NativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var iconView: View? = null
    var imageView: View? = null
    var headlineView: View? = null
    var callToActionView: View? = null
    var starRatingView: View? = null
    var advertiserView: View? = null
    var bodyView: View? = null
    var storeView: View? = null
    var priceView: View? = null
    var mediaView: MediaView? = null

    var nativeAd: NativeAd? = null
        private set

    fun setNativeAd(ad: NativeAd) {
        nativeAd = ad
    }
}
