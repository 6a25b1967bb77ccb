package com.norlenor.carservice.ui.ext

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Shows an HTML fragment fitted to the screen width, pictures included.
 */
fun WebView.decorateContent(html: String?) {
    val page = "<html><head>" +
            "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,user-scalable=no\">" +
            "<style>img{max-width:100%;height:auto;}body{margin:0;padding:8px;word-wrap:break-word;}</style>" +
            "</head><body>" + (html ?: "") + "</body></html>"
    loadDataWithBaseURL(null, page, "text/html", "utf-8", null)
}

/**
 * Links in the page lead nowhere: no other page, and no browser, is opened.
 */
fun WebView.disableLoadClient() {
    webViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean = true

        @Deprecated("Deprecated in Java")
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean = true
    }
}
