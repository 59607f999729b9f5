/*
 * Shows a bitmap that CustomPagerAdapter renders once the view first gets a size, through
 * onPageViewSizeChanged, so setActionListener and setPageNumber must be called before layout.
 * Touches feed both a scale and a gesture detector. Scroll offsets are in zoomed screen pixels,
 * while the bitmap, search quads and link bounds are in bitmap pixels; a touch point maps back by
 * adding the scroll and dividing by zoom. Every new bitmap resets zoom to 1.
 */
package com.artifex.mupdf.mini;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.artifex.mupdf.fitz.Link;
import com.artifex.mupdf.fitz.Quad;

/**
 * Draws one page bitmap with its search hits. A page larger than the view pans; a pinch zooms, and
 * paging stays off while zoomed in. A tap on a link follows it; elsewhere the left third goes back,
 * the right third forward, and the middle shows or hides the reader's bar.
 */
public class PageView extends View implements GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener {
    private static final float MAX_ZOOM = 4;
    protected CustomPagerAdapter actionListener;
    protected int pageNumber;
    protected Bitmap bitmap;
    protected Link[] links;
    protected Quad[] hits;
    protected boolean error;
    protected float zoom = 1;
    protected float scrollX, scrollY;
    protected final GestureDetector detector;
    protected final ScaleGestureDetector scaleDetector;
    protected final Paint hitPaint = new Paint();

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, this);
        scaleDetector = new ScaleGestureDetector(context, this);
        hitPaint.setColor(0x80FF8000);
        hitPaint.setStyle(Paint.Style.FILL);
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setActionListener(CustomPagerAdapter actionListener) {
        this.actionListener = actionListener;
    }

    /** A page reached backwards opens at its end. */
    public void setBitmap(Bitmap bitmap, boolean wentBack, Link[] links, Quad[] hits) {
        this.bitmap = bitmap;
        this.links = links;
        this.hits = hits;
        this.error = false;
        zoom = 1;
        scrollX = 0;
        // A 2000-pixel-tall bitmap in a 1200-pixel view starts at scrollY 800, showing its bottom;
        // a bitmap shorter than the view starts at 0.
        scrollY = wentBack ? Math.max(0, bitmap.getHeight() - getHeight()) : 0;
        invalidate();
    }

    public void setError() {
        bitmap = null;
        error = true;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero size is skipped, and any Throwable from rendering turns the page red through
        // setError instead of propagating.
        if (actionListener != null && w > 0 && h > 0) {
            try {
                actionListener.onPageViewSizeChanged(w, h, this, pageNumber);
            } catch (Throwable x) {
                Log.e("PageView", "cannot show page " + pageNumber, x);
                setError();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            canvas.drawColor(error ? Color.RED : Color.WHITE);
            return;
        }
        canvas.save();
        // Translating before scaling keeps the scroll in screen pixels while the bitmap and quads
        // below are drawn in bitmap pixels.
        canvas.translate(-scrollX, -scrollY);
        canvas.scale(zoom, zoom);
        canvas.drawBitmap(bitmap, 0, 0, null);
        if (hits != null) {
            for (Quad q : hits) {
                Path path = new Path();
                path.moveTo(q.ul_x, q.ul_y);
                path.lineTo(q.ur_x, q.ur_y);
                path.lineTo(q.lr_x, q.lr_y);
                path.lineTo(q.ll_x, q.ll_y);
                path.close();
                canvas.drawPath(path, hitPaint);
            }
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, and returning true keeps the later events of the gesture
        // coming to this view.
        scaleDetector.onTouchEvent(event);
        detector.onTouchEvent(event);
        return true;
    }

    /** Keeps the view inside the zoomed page. */
    protected void clampScroll() {
        float w = bitmap == null ? 0 : bitmap.getWidth() * zoom;
        float h = bitmap == null ? 0 : bitmap.getHeight() * zoom;
        // With a 1000-pixel bitmap at zoom 2 in an 800-pixel view, scrollX stays within 0 to 1200;
        // content narrower than the view makes the upper bound negative, and the outer max pins it
        // at 0.
        scrollX = Math.max(0, Math.min(scrollX, w - getWidth()));
        scrollY = Math.max(0, Math.min(scrollY, h - getHeight()));
    }

    public boolean onSingleTapUp(MotionEvent e) {
        // A tap at x 300 with scrollX 100 and zoom 2 gives bitmap x 200, the space the link bounds
        // use.
        float x = (e.getX() + scrollX) / zoom;
        float y = (e.getY() + scrollY) / zoom;
        if (links != null) {
            for (Link link : links) {
                // The first link whose bounds hold the point wins: internal pages go to gotoPage,
                // any URI mentioning vimeo in any letter case goes to the Vimeo player, and the
                // rest go to gotoURI.
                if (link.bounds.contains(x, y)) {
                    if (link.page >= 0)
                        actionListener.gotoPage(link.page);
                    else if (link.uri.toLowerCase().contains("vimeo"))
                        actionListener.playVimeoVideo(link.uri);
                    else
                        actionListener.gotoURI(link.uri);
                    return true;
                }
            }
        }
        // The thirds use the raw screen x, not the page point: in a 900-pixel view, x below 300
        // goes back and x above 600 goes forward.
        if (e.getX() < getWidth() / 3f)
            actionListener.goBackward();
        else if (e.getX() > getWidth() * 2 / 3f)
            actionListener.goForward();
        else
            actionListener.toggleUI();
        return true;
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
        // GestureDetector reports the distance as previous minus current position, so adding it
        // moves the page with the finger.
        scrollX += dx;
        scrollY += dy;
        clampScroll();
        invalidate();
        return true;
    }

    public boolean onScale(ScaleGestureDetector detector) {
        float old = zoom;
        zoom = Math.max(1, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
        float f = zoom / old;
        // Keeps the page point under the focus still: zooming from 1 to 2 with focus x 100 and
        // scrollX 0 gives scrollX 100, so bitmap x 100, now at 200, shows at screen x 100 again. f
        // comes from the clamped zoom, so at a limit the scroll stays put.
        scrollX = (scrollX + detector.getFocusX()) * f - detector.getFocusX();
        scrollY = (scrollY + detector.getFocusY()) * f - detector.getFocusY();
        clampScroll();
        // Zoom never drops below 1, so swiping returns only when zoom is exactly 1.
        actionListener.setViewPagerEnable(zoom <= 1);
        invalidate();
        return true;
    }

    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    public boolean onDown(MotionEvent e) {
        return true;
    }

    public void onShowPress(MotionEvent e) {
    }

    public void onLongPress(MotionEvent e) {
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
        return false;
    }
}
