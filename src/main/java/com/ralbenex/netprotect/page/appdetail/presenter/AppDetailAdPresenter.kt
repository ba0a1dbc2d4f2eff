/*
 * Fills a container with a native ad banner for non-premium users. bind inflates the banner
 * without attaching it and installs a load callback. That callback swaps the banner into the
 * container only after a successful load, and only while the container's context is alive.
 */
package com.ralbenex.netprotect.page.appdetail.presenter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ralbenex.netprotect.R
import com.ralbenex.netprotect.page.appdetail.model.AdModel
import com.ralbenex.netprotect.titan.ads.admob.adview.AdmobNativeAdView
import com.ralbenex.netprotect.utils.isPremium
import com.ralbenex.universe.extensions.isAlive

class AppDetailAdPresenter(private val view: ViewGroup) {

	fun bind(model: AdModel) {
		if (isPremium()) {
			return
		}

		// A container that already holds a view is left alone, so binding again after a banner is
		// shown inflates nothing.
		val childCount = view.childCount
		if (childCount > 0) {
			return
		}

		val adView = LayoutInflater.from(view.context)
			.inflate(R.layout.layout_appdetail_ad_banner, view, false)
			as AdmobNativeAdView

		// The ad is added only once it has loaded and while the context is still alive
		adView.setAdLoadCallbackListener { success ->
			if (!view.context.isAlive()) {
				return@setAdLoadCallbackListener
			}

			if (success) {
				view.removeAllViews()
				view.addView(adView)
			}
		}

	}

}
