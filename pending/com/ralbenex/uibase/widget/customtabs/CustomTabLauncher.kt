package com.ralbenex.uibase.widget.customtabs

import android.content.Context
import android.net.Uri
import android.text.TextUtils

import c.c.b.d_2

class CustomTabLauncher(private val context: Context) {

  private val builder = d_2.a()

  init {
    builder.a().f(true)
  }

  fun launchUrl(
    url: String,
    title: String? = null,
  ) {
    // Falls back to the in-app web view when no package is resolved.
    val customTabPackageName =
      CustomTabPackageResolver.resolve(context)
    if (!TextUtils.isEmpty(customTabPackageName)) {
      val intent = builder.b()
      intent.a_4.setPackage(customTabPackageName)
      intent.a(context, Uri.parse(url))
    } else {
      // A missing title becomes an empty string, which the activity then shows until the page
      // reports its own.
      WebViewActivity.start(context, url, title ?: "")
    }
  }
}
