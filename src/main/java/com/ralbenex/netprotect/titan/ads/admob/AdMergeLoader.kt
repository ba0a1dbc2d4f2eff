/*
 * Requests a native ad for every non-empty unit id and hands at most one result per load to a
 * LoadCallback. loadNativeAd starts the requests once Ads reports Admob initialized. Each answer
 * passes through dispatchAd, which records it in loadedAds and picks the winner: a high ad as soon
 * as it arrives, otherwise, after all ids have answered, the mid ad or the first other ad in list
 * order. If every answer is empty, onAdEmpty fires instead.
 */
package com.ralbenex.netprotect.titan.ads.admob

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import lib.common.app.AppContext
import com.google.android.gms.ads.nativead.NativeAd
import com.ralbenex.netprotect.titan.ads.Ads
import com.ralbenex.netprotect.titan.ads.admob.loader.loadFromCacheOrRemote
import com.ralbenex.netprotect.utils.ioScope
import com.ralbenex.universe.utils.Logger
import com.ralbenex.netprotect.utils.uiScope
import com.ralbenex.universe.report.report

class AdMergeLoader(
    private val admobHighId: String,
    private val admobMidId: String,
    private val admobLowIdList: List<String>
) {
    private var adLoadCallback: LoadCallback? = null

    interface LoadCallback {
        fun onAdLoaded(entry: AdmobAdEntry)
        fun onAdEmpty()
    }

    private var adDispatched = false
    private var isLoading = false

    /**
     * Priority order with empty ids dropped: high "a", mid "", lows ["c"] give [a, c], so the
     * branch for an empty id never fires.
     */
    private var mergedIdList: List<String> = (listOf(admobHighId, admobMidId) + admobLowIdList).filter { it.isNotEmpty() }
    // 已加载的广告
    private val loadedAds = mutableMapOf<String, NativeAd?>()

    /**
     * Null answers are stored too, because completion is counted by map entries. Example with [H,
     * M, L1]: L1 returns an ad, then M and H return null. On the third answer the mid branch finds
     * nothing and L1 is sent. Once adDispatched is set, later answers only update the map and
     * isLoading.
     */
    private fun dispatchAd(id: String, ad: NativeAd?) {
        uiScope {
            loadedAds[id] = ad
            // Cleared once every id has answered, so a new load starts only after this one.
            isLoading = !allAdsLoaded()
            when {
                // True only when every id has answered and all answers are null.
                hasLoadedAds() -> {
                    adLoadCallback?.onAdEmpty()
                    report("ad_empty", emptyMap())
                }

                !adDispatched -> {
                    loadedAds[admobHighId]?.let {
                        notifyCallback(admobHighId, it)
                        report("ad_admob_high_catch", mapOf("unitId" to admobHighId))
                        return@uiScope
                    }
                    if (allAdsLoaded()) {
                        loadedAds[admobMidId]?.let {
                            report("ad_admob_mid_catch", mapOf("unitId" to admobMidId))
                            notifyCallback(admobMidId, it)
                            return@uiScope
                        }

                        val firstLoadedAd = findFirstLoadedAd()
                        firstLoadedAd?.apply {
                            report("ad_admob_low_catch", mapOf("unitId" to this.id))
                            notifyCallback(this.id, admobAd)
                        }
                    }
                }
            }
        }
    }

    private fun notifyCallback(id: String, ad: Any) {
        adLoadCallback?.onAdLoaded(AdmobAdEntry(id, ad as NativeAd))
        // Set even when no callback is registered, so that ad is not offered again in this load.
        adDispatched = true
    }

    private fun findFirstLoadedAd(): AdmobAdEntry? {
        // 查找顺序为 mergedIdList
        return mergedIdList.map {
            loadedAds[it]?.let { ad ->
                AdmobAdEntry(it, ad)
            }
        }.filterNotNull().firstOrNull()
    }

    private fun hasLoadedAds(): Boolean {
        return loadedAds.filterValues { it != null }.isEmpty() && allAdsLoaded()
    }

    private fun allAdsLoaded() = loadedAds.size == mergedIdList.size


    private val initFinishReceiver = InitFinishReceiver()

    init {
        // Each init-finished broadcast calls loadNativeAd, so a call made before initialization,
        // which only logs, is retried at that point.
        LocalBroadcastManager.getInstance(AppContext.get()).registerReceiver(
            initFinishReceiver, IntentFilter("admob_init_finish_action")
        )
    }

    fun loadNativeAd() {
        Logger.d("AdMergeLoader", "try call loadNativeAd, isLoading:$isLoading")
        // A call made while a load is pending is dropped, not queued.
        if (Ads.isAdmobInitialized() && !isLoading) {
            Logger.d("AdMergeLoader", "loadNativeAd")
            // Reset per load so one ad may be dispatched again; the ads of earlier loads were
            // handed out already, so loadedAds starts empty.
            adDispatched = false
            loadedAds.clear()
            isLoading = true
            ioScope {
                mergedIdList.forEach { unitId ->
                    report("admob_merge_loader", mapOf("id" to unitId))
                    loadFromCacheOrRemote(unitId) {
                        dispatchAd(unitId, it)
                    }
                }
            }
        } else {
            Logger.d("AdMergeLoader", "admob init not finish")
        }
    }

    fun unregisterReceiver() {
        // LocalBroadcastManager holds the receiver, and through it this loader, until this is
        // called.
        LocalBroadcastManager.getInstance(AppContext.get()).unregisterReceiver(initFinishReceiver)
    }

    fun setAdLoadCallback(adLoadCallback: LoadCallback) {
        this.adLoadCallback = adLoadCallback
    }

    private inner class InitFinishReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            loadNativeAd()
        }
    }

    companion object
}
