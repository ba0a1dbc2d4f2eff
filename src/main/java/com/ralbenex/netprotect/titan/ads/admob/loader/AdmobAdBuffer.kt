package com.ralbenex.netprotect.titan.ads.admob.loader

import com.google.android.gms.ads.nativead.NativeAd
import com.ralbenex.universe.utils.Logger
import com.ralbenex.universe.report.report
import java.util.concurrent.ConcurrentHashMap

/**
 * Process-wide cache with at most one preloaded ad per unit id; a newer preload replaces the older
 * entry.
 */
object AdmobAdBuffer {
    private val TAG = AdmobAdBuffer::class.java.simpleName

    private val cache = ConcurrentHashMap<String, CachedAd>()

    private fun preload(unitId: String) {
        report("admob_ad_buffer", mapOf("id" to unitId))
        loadRemote(unitId) { nativeAd ->
            nativeAd?.let {
                Logger.d(TAG, "Admob ad buffer success > $unitId")
                // A failed load leaves any existing entry in place; a replaced one is destroyed.
                cache.put(unitId, CachedAd(System.currentTimeMillis(), nativeAd))?.nativeAd?.destroy()
            }
        }
    }

    fun preloadAll(ids: List<String>) {
        for (unitId in ids) {
            preload(unitId)
        }
    }

    fun takeCachedAd(id: String): NativeAd? {
        // Removing on read means each cached ad is handed out at most once, even if it has
        // expired.
        val cachedAd = cache.remove(id)
        if (cachedAd == null) {
            return null
        } else {
            // Cached ads older than ten minutes are discarded
            return if (System.currentTimeMillis() - cachedAd.timestamp > 600000L) {
                // An expired ad is destroyed and the caller falls back to a remote load.
                cachedAd.nativeAd.destroy()
                null
            } else {
                cachedAd.nativeAd
            }
        }
    }
}

private class CachedAd(val timestamp: Long, val nativeAd: NativeAd)
