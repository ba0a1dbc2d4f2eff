/*
 * Opens a URL in a Custom Tab tied to the package that CustomTabPackageResolver returns, and falls
 * back to WebViewActivity when none is found; one builder showing page titles serves every launch.
 */
package com.ralbenex.uibase.widget.customtabs

import android.content.Context
import android.net.Uri
import android.text.TextUtils

import androidx.browser.customtabs.CustomTabsIntent

class CustomTabLauncher(private val context: Context) {

  private val builder = CustomTabsIntent.Builder()

  init {
    builder.setShowTitle(true)
  }

  fun launchUrl(
    url: String,
    title: String? = null,
  ) {
    val customTabPackageName =
      CustomTabPackageResolver.resolve(context)
    // A null or empty package name takes the WebView fallback.
    if (!TextUtils.isEmpty(customTabPackageName)) {
      val intent = builder.build()
      intent.intent.setPackage(customTabPackageName)
      intent.launchUrl(context, Uri.parse(url))
    } else {
      // The title is used only by this fallback, and a missing one becomes an empty string.
      WebViewActivity.start(context, url, title ?: "")
    }
  }
}
