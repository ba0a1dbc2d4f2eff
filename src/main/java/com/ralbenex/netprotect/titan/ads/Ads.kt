package com.ralbenex.netprotect.titan.ads

import android.app.Application
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.ralbenex.netprotect.manager.config.AppConfigManager

/**
 * The ad SDK's set-up: once it is initialised, "admob_init_finish_action" goes out and waiting
 * loaders start.
 */
object Ads {

    /** How an ad unit shows its ads. */
    class AdConfig(val adChoicesPlacement: Int = NativeAdOptions.ADCHOICES_TOP_RIGHT)

    /**
     * Written in the init callback and read from any thread, so volatile keeps the write visible.
     */
    @Volatile
    private var admobInitialized = false

    fun init(application: Application) {
        MobileAds.initialize(application) {
            // The flag is set before the broadcast, so receivers that check isAdmobInitialized see
            // true.
            admobInitialized = true
            LocalBroadcastManager.getInstance(application).sendBroadcast(Intent("admob_init_finish_action"))
        }
    }

    fun isAdmobInitialized(): Boolean = admobInitialized

    /** The unit's settings from the remote config, or the defaults. */
    fun getAdConfig(id: String): AdConfig = AppConfigManager.config().ads[id] ?: AdConfig()
}
