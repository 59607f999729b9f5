/*
 * Opens the PDF at the intent's data path only to count its pages, then hands the path, the count,
 * a layout and the intent's reader extras to CustomPagerAdapter, which fills a ViewPager. The
 * pager and a hidden search field are stacked in a FrameLayout. Page numbers from outside become
 * pager items through toItem, which depends on the spreads flag set early in onCreate. PageView
 * reaches back through the adapter to turn pages, toggle the field and switch swiping off while
 * zoomed.
 */
package com.artifex.mupdf.mini;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.artifex.mupdf.fitz.Document;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the pages of the intent's PDF in a ViewPager: one page an item on phones and in portrait,
 * the first page alone and then two-page spreads on tablets in landscape. A bar with a search
 * field shows and hides over the pages.
 */
public class DocumentActivity extends Activity implements PageRender {
    /**
     * Static, so the records outlive this activity and are shared by every reader; nothing in this
     * class writes them, and ReaderTest resets both before each test.
     */
    public static Timestamp timestamp;
    public static List<Timestamp> timestampCache = new ArrayList<>();

    protected ViewPager viewPager;
    protected CustomPagerAdapter adapter;
    protected EditText searchText;
    protected boolean spreads;
    /**
     * Read by the pager's touch overrides on every event; false while a page is zoomed in.
     */
    protected boolean pagingEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String path = intent.getData().getPath();
        // Marks reading as active; nothing in this class sets the flag back to false.
        getSharedPreferences("ReaderDocument", MODE_PRIVATE).edit().putBoolean("isPDFReadingActive", true).apply();

        // The Document serves only to count pages here; the adapter is given the path, not this
        // object.
        int pageCount = Document.openDocument(path).countPages();
        boolean tablet = getResources().getBoolean(R.bool.isTablet);
        spreads = tablet && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        int layout = R.layout.page_item;
        if (spreads) {
            layout = R.layout.page_spread;
            // Page 0 stands alone and the rest go two to an item: 5 pages give 3 items (0, 1-2,
            // 3-4), and 4 pages also give 3, the last holding page 3 only.
            pageCount = pageCount / 2 + 1;
        }
        adapter = new CustomPagerAdapter(this, this, pageCount, path, tablet ? "tablet" : "phone", this, layout);
        adapter.setMagName(intent.getStringExtra("magName"));
        adapter.setMagId(intent.getStringExtra("magId"));
        adapter.setPushToken(intent.getStringExtra("pushToken"));
        adapter.setGuid(intent.getStringExtra("guid"));
        adapter.setUserKey(intent.getStringExtra("userKey"));
        adapter.setServerURL(intent.getStringExtra("serverURL"));
        adapter.displayDPI = getResources().getDisplayMetrics().densityDpi;

        // Both overrides short-circuit, so while paging is off the pager never sees the touch and
        // a zoomed PageView keeps the drag for panning.
        viewPager = new ViewPager(this) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent event) {
                return pagingEnabled && super.onInterceptTouchEvent(event);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return pagingEnabled && super.onTouchEvent(event);
            }
        };
        viewPager.setAdapter(adapter);
        // Needs spreads already set, because toItem maps the page to an item; a missing pageno
        // extra opens page 0.
        viewPager.setCurrentItem(toItem(intent.getIntExtra("pageno", 0)));

        searchText = new EditText(this);
        searchText.setHint(android.R.string.search_go);
        searchText.setSingleLine();
        searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchText.setBackgroundColor(0xFFEEEEEE);
        searchText.setVisibility(View.GONE);
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView view, int actionId, android.view.KeyEvent event) {
                String needle = view.getText().toString();
                // An empty field becomes null, which clears the search; returning true consumes
                // every editor action, not only the search key.
                adapter.setSearchNeedle(needle.isEmpty() ? null : needle);
                adapter.notifyDataSetChanged();
                return true;
            }
        });

        FrameLayout root = new FrameLayout(this);
        root.addView(viewPager);
        // Added after the pager, so the field draws over the top of the pages instead of pushing
        // them down.
        root.addView(searchText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        setContentView(root);
    }

    /** The pager item that shows a page: in spreads page 0 is alone, then pages 1-2, 3-4, ... */
    protected int toItem(int page) {
        return spreads ? (page + 1) / 2 : page;
    }

    public void gotoPage(int page) {
        viewPager.setCurrentItem(toItem(page));
    }

    public void goBackward() {
        // Only when an earlier item exists, so a tap on the first item leaves wentBack unset.
        if (viewPager.getCurrentItem() > 0) {
            adapter.wentBack = true;
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    public void goForward() {
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
    }

    public void toggleUI() {
        searchText.setVisibility(searchText.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    public void setViewPagerEnable(boolean enable) {
        pagingEnabled = enable;
    }
}
