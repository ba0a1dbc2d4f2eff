/*
 * Fills the home banner row with a native ad, or with an app recommendation view when the ad fails
 * to load. For premium users the row is emptied. The ad view is inflated detached and is only put
 * into the container when its load callback reports success. On failure the recommendation view
 * goes in instead, and the shared HomeViewModel is told to request a recommendation.
 */
package com.ralbenex.netprotect.page.home.presenter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.ralbenex.netprotect.R
import com.ralbenex.netprotect.page.home.model.AdBannerItem
import com.ralbenex.netprotect.page.home.viewmodel.HomeViewModel
import com.ralbenex.netprotect.page.setting.mvp.view.AdAppRecommendView
import com.ralbenex.netprotect.titan.ads.admob.adview.AdmobNativeAdView
import com.ralbenex.universe.utils.Logger
import com.ralbenex.netprotect.utils.isPremium
import com.ralbenex.universe.extensions.isAlive
import com.ralbenex.universe.report.report
import com.ralbenex.universe.utils.ContextUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class HomeAdItemPresenter(private val container: ViewGroup) : BaseViewHolder(container) {

    private val viewModel: HomeViewModel by lazy {
        ViewModelProvider(ContextUtils.findActivity(container) as FragmentActivity).get(HomeViewModel::class.java)
    }
    /**
     * Created once per holder, so repeated load failures reuse the same recommendation view.
     */
    private val recommendAppView by lazy {
        AdAppRecommendView(container.context)
    }

    fun bindAd(model: AdBannerItem) {
        if (isPremium()) {
            container.removeAllViews()
            return
        }
        // If the container already shows an ad view, this skips it so rebinding does not inflate
        // and load another ad.
        if (container.getChildAt(0) is AdmobNativeAdView) return
        Logger.d("HomeAdItemPresenter", "init admob ad view")

        val nativeAdView =LayoutInflater.from(container.context).inflate(R.layout.layout_home_ad_banner, container, false) as AdmobNativeAdView
        nativeAdView.setAdLoadCallbackListener(fun(isAdLoadSuccess: Boolean) {
            Logger.d("HomeAdItemPresenter", "AdLoadCallbackListener admob ad isLoadSuccess:$isAdLoadSuccess")
            // Load results that arrive after the context is gone are dropped without touching the
            // container.
            if (!container.context.isAlive())
                return
            if (isAdLoadSuccess) {
                container.removeAllViews()
                container.addView(nativeAdView)
                report("ad_home_bind", emptyMap());
            } else {
                container.removeAllViews()
                container.addView(recommendAppView)
                viewModel.requestVpnRecommend.value = true
            }
        })
    }
}
