/*
 * Reuses the parent's WebView and rewrites the address before it loads.
 */
package com.artifex.mupdf.mini;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the YouTube link of the extra "mUrl" in a WebView, through YouTube's embedded player.
 */
public class YoutubeVideoActivity extends VimeoWebView {
    /**
     * Captures the 11 letters, digits, underscores or hyphens that follow v=, youtu.be/ or embed/.
     */
    private static final Pattern VIDEO_ID = Pattern.compile("(?:v=|youtu\\.be/|embed/)([\\w-]{11})");

    @Override
    protected String link() {
        String url = getIntent().getStringExtra("mUrl");
        Matcher matcher = VIDEO_ID.matcher(url);
        // An address with no match is loaded as given.
        return matcher.find() ? "https://www.youtube.com/embed/" + matcher.group(1) + "?autoplay=1" : url;
    }
}
