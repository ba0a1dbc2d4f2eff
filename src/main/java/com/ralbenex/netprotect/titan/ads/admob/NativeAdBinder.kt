/*
 * Fills a NativeAdView layout from a NativeAd. Child views are looked up by id and registered as
 * asset views; then text, media, icon, cover image, price, store and rating are written, and parts
 * the ad lacks are hidden. Views absent from the layout are skipped through safe calls.
 * setNativeAd comes last, after registration.
 */
package com.ralbenex.netprotect.titan.ads.admob

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.ralbenex.netprotect.R
import com.ralbenex.universe.utils.Logger
import com.ralbenex.uibase.utils.extensions.setVisible

fun bindNativeAd(adView: NativeAdView, nativeAd: NativeAd) {
    val iconView = adView.findViewById<ImageView>(R.id.iconView)
    val iconWrapper = adView.findViewById<ViewGroup>(R.id.iconWrapper)
    val bigCoverView = adView.findViewById<ImageView>(R.id.bigCoverView)
    val bigCoverViewWrapper = adView.findViewById<ImageView>(R.id.bigCoverViewWrapper)
    val titleView = adView.findViewById<TextView>(R.id.titleView)
    val descView = adView.findViewById<TextView>(R.id.descView)
    val starView = adView.findViewById<RatingBar>(R.id.starView)
    val starViewWrapper = adView.findViewById<View>(R.id.starViewWrapper)
    val actionTextView = adView.findViewById<TextView>(R.id.actionTextView)
    val admobHoverActionView = adView.findViewById<View>(R.id.admobHoverActionView)
    val priceView = adView.findViewById<TextView>(R.id.ad_price)
    val storeView = adView.findViewById<TextView>(R.id.ad_store)
    val sponsoredLabelView = adView.findViewById<View>(R.id.sponsoredLabelView)
    val mediaView = adView.findViewById<com.google.android.gms.ads.nativead.MediaView>(R.id.mediaView)
    val containerView = adView.findViewById<View>(R.id.containerView)


// native ad view 设置
    adView.iconView = iconView
    adView.imageView = bigCoverView

    adView.headlineView = titleView

    // The hover view, when the layout has one, takes the call-to-action role; actionTextView still
    // receives the text below.
    adView.callToActionView = admobHoverActionView ?: actionTextView

    adView.starRatingView = starView
    adView.advertiserView = sponsoredLabelView

    adView.bodyView = descView

    adView.storeView = storeView
    adView.priceView = priceView
    adView.mediaView = mediaView

    (adView.headlineView as? TextView)?.text = nativeAd.headline
    descView?.text = nativeAd.body
    (adView.callToActionView as? TextView)?.text = nativeAd.callToAction

    // The media view is shown and center-cropped even when the ad has no media content.
    nativeAd.mediaContent.takeIf { it != null }?.apply {
        mediaView?.setMediaContent(this)
    }
    mediaView?.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
    mediaView?.apply {
        setVisible()
    }

    (adView.bodyView as? TextView)?.text = nativeAd.body
    actionTextView?.apply {
        text = nativeAd.callToAction
    }

    admobHoverActionView?.apply {
        setVisible()
    }

    val adIcon = nativeAd.icon
    // Without an icon, both the icon and its wrapper are hidden; with one, only the icon view is
    // made visible.
    when (adIcon) {
        null -> {
            iconView?.setVisible(false)
            iconWrapper?.setVisible(false)
        }

        else -> {
            iconView?.setVisible()
            // 通过 post 延后设置图标图片
            iconView?.post { iconView.setImageDrawable(adIcon.drawable) }
        }
    }
    // Only the first image serves as the cover; with none, the cover and its wrapper are hidden
    // and the drawable is cleared.
    val coverImageDrawable = nativeAd.images.firstOrNull()?.drawable

    bigCoverView?.setVisible(coverImageDrawable != null)
    bigCoverViewWrapper?.setVisible(coverImageDrawable != null)
    bigCoverView?.setImageDrawable(coverImageDrawable)


    priceView?.text = nativeAd.price
    priceView?.setVisible(!nativeAd.price.isNullOrEmpty())
    storeView?.text = nativeAd.store
    storeView?.setVisible(!nativeAd.store.isNullOrEmpty())

    // A missing rating counts as 0, which hides the bar and its wrapper; a rating of 4.5 shows 4.5
    // stars.
    val rating = (nativeAd.starRating ?: 0.0).toFloat()
    starView?.rating = rating
    starView?.setVisible(rating > 0)

    starViewWrapper?.setVisible(rating > 0)
    // On IllegalStateException the view is removed and re-added at the end of its parent's
    // children, then setNativeAd is retried once; a second failure propagates.
    try {
        adView.setNativeAd(nativeAd)
    } catch (e: IllegalStateException) {
        Logger.e(e)
        val viewGroup = adView.parent as? ViewGroup
        viewGroup?.apply {
            removeView(adView)
            addView(adView)
        }
        adView.setNativeAd(nativeAd)
    }
}
