/*
 * Hides an ad container with fadeOut as soon as it is built; showVpnAd later fades it in over 500
 * ms, counts the showing with AdShowTracker and reports a vpn_ad_show event with adSuccess as a
 * string.
 */
package com.ralbenex.netprotect.page.blocksuccess.presenter

import android.view.ViewGroup

import com.ralbenex.netprotect.page.blocksuccess.ad.AdShowTracker
import com.ralbenex.netprotect.utils.isPremium
import com.ralbenex.universe.report.report
import com.ralbenex.uibase.utils.AnimUtils
import com.ralbenex.uibase.utils.extensions.fadeOut

class BlockSuccessAdPresenter(
    private val hostView: ViewGroup
) {
    private var adSuccess = false

    init {
        // Called without animation, so the container starts out faded before showVpnAd runs.
        hostView.fadeOut(animate = false)
        checkPremiumState()
    }

    private fun checkPremiumState() {
        if (isPremium()) {
            return
        }
    }

    fun showVpnAd() {
        AnimUtils.fadeIn(hostView, 500L)
        AdShowTracker.onAdShown()
        report("vpn_ad_show", mapOf("is_ad_success" to adSuccess.toString()))
    }

    fun getAdSuccess(): Boolean = adSuccess
}
