/*
 * Fetches native ads for an ad unit id, either from AdmobAdBuffer or from the network through the
 * Google Mobile Ads AdLoader. loadFromCacheOrRemote tries the buffer first and falls back to
 * loadRemote. loadRemote builds a request using the current activity or the application context,
 * muted video and an AdChoices placement taken from the Ads config. It passes each loaded ad to
 * the callback, or null on failure.
 */
package com.ralbenex.netprotect.titan.ads.admob.loader

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.ralbenex.netprotect.titan.ads.Ads
import com.ralbenex.universe.utils.Logger
import com.ralbenex.universe.report.report
import lib.common.app.AppContext
import app.base.BaseActivity

fun loadFromCacheOrRemote(id: String, callback: (NativeAd?) -> Unit) {
    // takeCachedAd removes the entry, so a buffered ad is handed to one caller only.
    val cachedAd = AdmobAdBuffer.takeCachedAd(id)
    if (cachedAd != null) {
        Logger.d("AdmobLoaderUtils", "get ad from cache")
        report("ad_get_cache", mapOf("unitId" to id))
        callback(cachedAd)
        return
    }

    loadRemote(id, callback)
}

fun loadRemote(id: String, callback: (NativeAd?) -> Unit) {
    Logger.d("AdmobLoaderUtils", "loadAdmobNativeAdRemote:$id")
    // Prefers the current activity and falls back to the application context.
    val context = BaseActivity.getCurrent() ?: AppContext.get()
    val adConfig = Ads.getAdConfig(id)

    report("admob_ad_load", mapOf("id" to id))
    AdLoader.Builder(context, id)
        .forNativeAd { ad: NativeAd ->
            callback(ad)
            Logger.d("AdmobLoaderUtils", "$id load success")
        }
        .withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                Logger.d("AdmobLoaderUtils", id + " load failed:" + adError)
                // A failure delivers null, which callers treat as no ad.
                callback(null)
            }
        })
        .withNativeAdOptions(
            NativeAdOptions.Builder().apply {
                setVideoOptions(
                    VideoOptions.Builder().apply {
                        setStartMuted(true)
                    }.build()
                )
                setAdChoicesPlacement(adConfig.adChoicesPlacement)
            }.build()
        )
        .build()
        .loadAd(AdRequest.Builder().build())
}
