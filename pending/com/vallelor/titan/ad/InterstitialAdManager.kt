/*
 * Keeps one AdMob and one Facebook Audience Network interstitial tied to an activity that is held
 * only weakly, so the manager does not keep that activity alive. Each ad is created on first
 * access. After that, a callback from either ad's listener runs loadOrDestroy, which requests
 * fresh ads from both networks while the activity still exists and otherwise destroys the Facebook
 * ad. When this manager is registered as a lifecycle observer, the owner's ON_DESTROY event also
 * destroys the Facebook ad.
 */
package com.vallelor.titan.ad

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import java.lang.ref.WeakReference

class InterstitialAdManager(
  activity: Activity,
  private val admobUnitId: String,
  private val fbPlacementId: String
) : LifecycleObserver {
  /**
   * loadOrDestroy reads this reference to tell whether the activity has been collected.
   */
  private val activityRef = WeakReference(activity)
  /**
   * Both ads are built lazily on first use, from the activity and ids given at construction.
   */
  private val admobAd: com.google.android.gms.ads.InterstitialAd by lazy { buildAdmobAd() }
  private val fbAd: InterstitialAd by lazy { buildFbAd() }

  private fun buildAdmobAd(): com.google.android.gms.ads.InterstitialAd {
    return com.google.android.gms.ads.InterstitialAd(activityRef.get()).apply {
      setAdUnitId(admobUnitId)
      setAdListener(object : AdListener() {
        // After the base handling, this reloads both networks' ads, or destroys the Facebook one
        // once the activity is gone.
        override fun u() {
          super.u()
          loadOrDestroy()
        }
      })
    }
  }

  private fun buildFbAd(): InterstitialAd {
    return InterstitialAd(activityRef.get(), fbPlacementId).apply {
      setAdListener(object : InterstitialAdListener{
        // A click is the only Facebook event that leads to a reload; every other callback in this
        // listener does nothing.
        override fun onAdClicked(ad: Ad?) {
          loadOrDestroy()
        }

        override fun onLoggingImpression(ad: Ad?) {
        }

        override fun onInterstitialDisplayed(ad: Ad?) {
        }

        override fun onInterstitialDismissed(ad: Ad?) {
        }

        override fun onAdLoaded(ad: Ad?) {
        }

        override fun onError(ad: Ad?, error: AdError?) {
        }

      })
    }
  }

  /**
   * Touching admobAd or fbAd here builds that ad first if it was never accessed before.
   */
  private fun loadOrDestroy() {
    if (activityRef.get() != null) {
      admobAd.loadAd(AdRequest.Builder().build())
      fbAd.loadAd()
    } else {
      fbAd.destroy()
    }
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  fun destroy() {
    // This is the only ad with a destroy call in this class.
    fbAd.destroy()
  }


}
