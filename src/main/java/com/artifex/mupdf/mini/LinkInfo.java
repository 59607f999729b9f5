/*
 * A rectangle tagged as either an internal link to a page number or an external link string. For
 * the string form, isUrl records whether it is a web or mail link, and isEmbededVideo starts at -1
 * for every link.
 */
package com.artifex.mupdf.mini;

import android.graphics.RectF;

public class LinkInfo extends RectF {
	public int pageNumber;
	public String pageUrl;
	private boolean isUrl=false;
	public int isEmbededVideo=-1;

	/**
	 * Page-target form: pageUrl stays null and isUrl stays false.
	 */
	public LinkInfo(float left, float top, float right, float bottom, int page) {
		super(left, top, right, bottom);
		pageNumber = page;
	}
	
	/**
	 * url must not be null. Only the "http" and "mailto" prefixes set isUrl; every other prefix
	 * leaves it false.
	 */
	public LinkInfo(float left, float top, float right, float bottom, String url) {
		super(left, top, right, bottom);
		pageUrl = url;
		if(pageUrl.startsWith("http"))
		{
			setUrl(true);
		}
		else if(pageUrl.startsWith("mailto"))
		{
			setUrl(true);
		}
		else if(pageUrl.startsWith("html"))
		{
			setUrl(false);
		}
		else if(pageUrl.startsWith("embed") || pageUrl.startsWith("hdembed"))
		{
			setUrl(false);
		}
		else 
		{
			setUrl(false);
		}
	}

	public boolean isUrl() {
		return isUrl;
	}

	public void setUrl(boolean isUrl) {
		this.isUrl = isUrl;
	}
	
	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}
}
