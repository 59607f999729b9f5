/*
 * A single-method contract the reader activity implements for page jumps.
 */
package com.artifex.mupdf.mini;

/**
 * Moves the reader to a page; CustomPagerAdapter calls it for internal links.
 */
public interface PageRender {
    void gotoPage(int page);
}
