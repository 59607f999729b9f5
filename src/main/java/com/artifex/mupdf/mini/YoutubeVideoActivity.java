package com.artifex.mupdf.mini;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the YouTube link of the extra "mUrl" in a WebView, through YouTube's embedded player.
 */
public class YoutubeVideoActivity extends Activity {
    private static final Pattern VIDEO_ID = Pattern.compile("(?:v=|youtu\\.be/|embed/)([\\w-]{11})");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        String url = getIntent().getStringExtra("mUrl");
        Matcher matcher = VIDEO_ID.matcher(url);
        webView.loadUrl(matcher.find() ? "https://www.youtube.com/embed/" + matcher.group(1) + "?autoplay=1" : url);
    }
}
