/*
 * Makes a JavaScript-enabled WebView the whole content view and loads whatever link() returns, so
 * a subclass changes only the address.
 */
package com.artifex.mupdf.mini;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Plays the Vimeo link of the extra "path" in a WebView.
 */
public class VimeoWebView extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        webView.loadUrl(link());
    }

    /** The address that the WebView plays. */
    protected String link() {
        // Null when the intent has no path extra.
        return getIntent().getStringExtra("path");
    }
}
