/*
 * Screen that shows one page in a web view, started through start() with the URL, title and menu
 * flag as extras. onCreate sets the title from the extra, shows the progress bar, then configures
 * and loads the view. ChromeClient hides the bar and swaps in the page title when one arrives.
 * WebClient keeps every navigation inside the same view. onDestroy destroys the view before the
 * activity itself goes.
 */
package com.ralbenex.uibase.widget.customtabs

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import com.ralbenex.uibase.R
import app.base.ToolbarActivity
import com.ralbenex.uibase.utils.extensions.setVisible
import com.ralbenex.universe.utils.copyToClipboard

class WebViewActivity : ToolbarActivity() {

  companion object {
    fun start(
      context: Context,
      url: String,
      title: String,
      showMenu: Boolean = true,
    ) {
      // These extra keys must match the ones read by the lazy fields below.
      val intent = Intent(context, WebViewActivity::class.java)
      intent.putExtra("extra_url", url)
      intent.putExtra("extra_title", title)
      intent.putExtra("extra_show_menu", showMenu)
      context.startActivity(intent)
    }
  }

  /**
   * Read lazily, so the intent is only touched after the activity exists; a missing extra gives
   * null.
   */
  private val urlExtra by lazy { intent.getStringExtra("extra_url") }
  private val titleExtra by lazy { intent.getStringExtra("extra_title") }
  private val shouldShowMenu by lazy { intent.getBooleanExtra("extra_show_menu", true) }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.webview_layout)
    setTitle(titleExtra)
    findViewById<ProgressBar>(R.id.progress_bar).setVisible()
    loadWebView()
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    if (shouldShowMenu) {
      menuInflater.inflate(R.menu.menu_webview, menu)
    }
    // Returns true even when nothing was inflated, so the menu still counts as created.
    return true
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    // This item copies the current page URL to the clipboard, or an empty string if there is none.
    if (item.itemId == R.id.web_open_browser) {
      val web = findViewById<SafeWebView>(R.id.web_view)
      val url = web.url
      copyToClipboard(url ?: "")
    }
    return super.onOptionsItemSelected(item)
  }

  override fun onDestroy() {
    val web = findViewById<SafeWebView>(R.id.web_view)
    // The view is destroyed before super.onDestroy runs.
    web.destroy()
    super.onDestroy()
  }

  private fun loadWebView() {
    val web = findViewById<SafeWebView>(R.id.web_view)
    val settings = web.settings
    settings.javaScriptEnabled = true
    settings.allowFileAccess = false
    settings.loadWithOverviewMode = true
    settings.useWideViewPort = true
    settings.setSupportZoom(true)
    settings.builtInZoomControls = false
    settings.domStorageEnabled = true
    settings.mediaPlaybackRequiresUserGesture = false
    web.webViewClient = WebClient()
    web.webChromeClient = ChromeClient()
    // A missing URL extra loads an empty string.
    web.loadUrl(urlExtra ?: "")
  }

  override fun showsHomeAsUp(): Boolean {
    return true
  }

  private inner class ChromeClient : WebChromeClient() {
    override fun getDefaultVideoPoster(): Bitmap {
      // A new 100×100 ARGB_8888 bitmap has all pixels zero, so it is fully transparent.
      return Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
    }

    override fun onReceivedTitle(
      view: WebView,
      title: String,
    ) {
      super.onReceivedTitle(view, title)
      // The progress bar hides when the first title arrives, not when loading ends.
      findViewById<ProgressBar>(R.id.progress_bar).setVisible(false)
      if (!TextUtils.isEmpty(title)) {
        setTitle(title)
      }
    }
  }

  private inner class WebClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(
      view: WebView,
      url: String,
    ): Boolean {
      // Every link loads in this same view, and returning true stops the platform from handling it
      // elsewhere.
      view.loadUrl(url)
      return true
    }
  }
}
