/*
 * Shows a web page under a toolbar. A caller opens it through the companion's start method, which
 * puts the address and title into intent extras that onCreate reads back. onCreate installs a page
 * client before loading anything. From then on, each page start hides the WebView behind a
 * progress bar and each page finish swaps them back. Views are looked up by id each time they are
 * used, not kept in fields.
 */
package com.beldanor.terapevt.ui.screen.webview

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.ContentLoadingProgressBar
import com.beldanor.terapevt.BaseActivity
import com.beldanor.terapevt.R

class WebViewActivity : BaseActivity() {
    private val screenTitle: String
        get() = "Экран WebView"

    override fun getScreenName(): String = screenTitle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        val url =
            intent.getStringExtra(Launcher.UrlKey)
        setupToolbar(intent.getStringExtra(Launcher.TitleKey))
        setupWebViewClient()
        // With no URL, the client is still installed but no page loads. Neither callback then
        // fires, and both views keep the visibility the layout gives them.
        if (url != null) {
            configureWebView(url)
        }
    }

    private fun setupToolbar(titleString: String?) {
        // The navigation arrow acts like the system back button. A null title leaves the toolbar's
        // current title untouched.
        findViewById<Toolbar>(R.id.webview_toolbar)!!.setNavigationOnClickListener { onBackPressed() }
        if (titleString != null) {
            findViewById<Toolbar>(R.id.webview_toolbar)!!.title = titleString
        }
    }

    private fun setupWebViewClient() {
        // This is set before configureWebView calls loadUrl, so the first page's start and finish
        // events are already caught.
        findViewById<WebView>(R.id.webview_view)!!.webViewClient =
            object : WebViewClient() {
                override fun onPageStarted(
                    view: WebView,
                    url: String,
                    favicon: Bitmap?,
                ) {
                    showProgress()
                }

                override fun onPageFinished(
                    view: WebView,
                    url: String,
                ) {
                    showContent()
                }
            }
    }

    private fun configureWebView(url: String) {
        val webViewSettings = findViewById<WebView>(R.id.webview_view)!!.settings
        webViewSettings.javaScriptEnabled = true
        webViewSettings.loadWithOverviewMode = true
        webViewSettings.useWideViewPort = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Cached content is used whenever present, even if stale, and the network only on a
            // cache miss. On older releases the default cache mode stays.
            webViewSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        }
        webViewSettings.builtInZoomControls = false
        webViewSettings.allowUniversalAccessFromFileURLs = false
        webViewSettings.allowFileAccessFromFileURLs = false
        webViewSettings.domStorageEnabled = true

        findViewById<WebView>(R.id.webview_view)!!.loadUrl(url)
    }

    private fun showContent() {
        findViewById<WebView>(R.id.webview_view)?.visibility = View.VISIBLE
        findViewById<ContentLoadingProgressBar>(R.id.webview_progress)?.visibility = View.INVISIBLE
    }

    /**
     * INVISIBLE rather than GONE keeps the WebView's space in the layout while the progress bar
     * shows.
     */
    private fun showProgress() {
        findViewById<WebView>(R.id.webview_view)?.visibility = View.INVISIBLE
        findViewById<ContentLoadingProgressBar>(R.id.webview_progress)?.visibility = View.VISIBLE
    }

    /**
     * The keys are private, so code outside this class passes the URL and title only through
     * start.
     */
    companion object Launcher {
        private const val UrlKey = "WebViewActivity.UrlKey"
        private const val TitleKey = "WebViewActivity.TitleKey"

        fun start(
            context: Context,
            url: String,
            title: String,
        ) {
            val intent = Intent(context, WebViewActivity::class.java)
            // NEW_TASK lets start be called with a context that is not an activity, such as the
            // application context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra(UrlKey, url)
            intent.putExtra(TitleKey, title)
            context.startActivity(intent)
        }
    }
}
