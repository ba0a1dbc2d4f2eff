/*
 * WebView that is built on a context made with createConfigurationContext from a new, empty
 * Configuration, with overloads for use from layout XML.
 */
package com.ralbenex.uibase.widget.customtabs

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.webkit.WebView

class SafeWebView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
  defStyleRes: Int = 0,
) : WebView(context.createConfigurationContext(Configuration()), attrs, defStyleAttr, defStyleRes)
