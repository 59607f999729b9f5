/*
 * Supplies ViewPager pages that show a document rendered with MuPDF, binding one PageView per
 * page, or two side by side for a tablet in landscape, with this adapter as each view's action
 * listener. When a PageView reports its size through onPageViewSizeChanged, the document is opened
 * once, asking for a password if needed; later reports relay it out or redraw the page. loadPage
 * draws the bitmap, moves links and search hits into screen space, and keeps per-page reading
 * times in DocumentActivity's static timestamp fields. Link taps go through gotoURI, which posts
 * an analytics request with Volley before starting a view intent. All pages share one Document and
 * the same canvas, layout and search fields.
 */
package com.artifex.mupdf.mini;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.artifex.mupdf.fitz.Document;
import com.artifex.mupdf.fitz.Link;
import com.artifex.mupdf.fitz.Matrix;
import com.artifex.mupdf.fitz.Page;
import com.artifex.mupdf.fitz.Quad;
import com.artifex.mupdf.fitz.android.AndroidDrawDevice;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class CustomPagerAdapter extends PagerAdapter {

    private Context mContext;
    private int pageCount;
    private DocumentActivity activity;
    /**
     * openDocument uses path when it is set and otherwise opens buffer with mimetype.
     */
    protected String path, title, mimetype;
    PageRender pageRender;
    protected byte[] buffer;
    public Bitmap bitmap;
    public Link[] links;
    public Quad[] hits;
    protected String searchNeedle;
    protected boolean fitPage;
    protected boolean stopSearch;
    /**
     * Set by the first size report, so the document is opened once per adapter and later reports
     * only relay out or reload.
     */
    protected boolean hasLoaded;
    /**
     * Passed to setBitmap with each drawn page and cleared only after a draw that did not throw.
     */
    protected boolean  wentBack;
    protected Document doc;
    protected int canvasW, canvasH;
    protected boolean isReflowable;
    /**
     * Layout size in points, 72 per inch, derived from the canvas size and displayDPI; layoutEm is
     * passed to layout unchanged.
     */
    protected float layoutW, layoutH, layoutEm;
    protected float displayDPI;
    private ProgressBar progressBar;
    int resourceID;
    /**
     * A new empty stack replaces this on every instantiateItem call, so gotoPage only records
     * jumps made since the last page was built.
     */
    Stack<Integer> history;
    String device, orientation, magName, magId, pushToken, guid, userKey, serverURL;

    private final String APP = "CustomPagerAdapter";
    /**
     * Written by getLandscapePagePosition; in the landscape spread it is the index of the
     * right-hand page.
     */
    int currentPosition;
    /**
     * Nothing is opened here; the document opens on the first size report from a PageView.
     */
    public CustomPagerAdapter(Context context, DocumentActivity activity, int pageCount, String path, String device, PageRender pageRender, int resourceID) {
        mContext = context;
        this.activity = activity;
        this.pageCount = pageCount;
        this.path = path;
        this.device = device;
        this.pageRender = pageRender;
        this.resourceID = resourceID;
    }


    public String getMagName() {
        return magName;
    }

    public void setMagName(String magName) {
        this.magName = magName;
    }

    public String getMagId() {
        return magId;
    }

    public void setMagId(String magId) {
        this.magId = magId;
    }

    public String getPushToken() {
        return pushToken;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public String getServerURL() {
        return serverURL;
    }


    public void setServerURL(String serverURL) {

        this.serverURL = serverURL;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setPageRender(PageRender pageRender) {
        this.pageRender = pageRender;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Log.d(APP, "instantiateItem : " + position);
        ViewHolder viewHolder = new ViewHolder();
        System.out.println("ISLANDSCAPE : " + activity.getResources().getBoolean(R.bool.isLandscapeMode));
        if (activity.getResources().getBoolean(R.bool.isLandscapeMode)) {
            orientation = "landscape";
        } else {
            orientation = "portrait";
        }
        Log.d("ORIENTATION : ", orientation);
        Log.d("DEVICE : ", device);

        // This configuration check overwrites the orientation taken from the resource boolean
        // above, so it alone picks the branch below.
        if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            orientation= "portrait";
        else
            orientation="landscape";

        history = new Stack<Integer>();
        ViewGroup layout = (ViewGroup) LayoutInflater.from(mContext).inflate(resourceID, container, false);
        layout.setTag(position);
        System.out.println("erirr phone==="+device+" ori=="+orientation);
        // Phone in any orientation, or any device in portrait: a single PageView shows the page
        // whose number equals the pager position.
        if (device.equals("phone") || (orientation.equals("portrait"))) {
            try{
                System.out.println("erirr phone==="+position);
                Log.d(APP, "IF FOR PHONE : " + position);
                viewHolder.pageView = layout.findViewById(R.id.page_view);
                viewHolder.pageView.setPageNumber(position);
                viewHolder.pageView.setActionListener(this);
                // A failure here is only printed, and the layout is still returned to the pager.
                container.addView(layout);}catch(Exception e){
                System.out.println("error==="+e.getMessage());
                e.printStackTrace();
            }
        }
        // Tablet in landscape: each pager position is a spread of up to two pages. A device string
        // other than "phone" or "tablet" in landscape matches neither branch, and the layout is
        // returned without being added.
        if (device.equals("tablet") && orientation.equals("landscape")) {
            Log.d(APP, "IF FOR TAB : " + position);
            if(container!=null)
                container.removeView(layout);
            viewHolder.pageView1 = layout.findViewById(R.id.page_view1);
            viewHolder.pageView2 = layout.findViewById(R.id.page_view2);
            // Position 0 maps to 0 and position 3 maps to 6, so spread 3 shows pages 5 and 6,
            // because pageView1 gets currentPosition-1.
            currentPosition= getLandscapePagePosition(position);
            System.out.println("currentpos==="+currentPosition);
            System.out.println("pageCount==="+pageCount);
            // With a count of 2, only pageView1 is shown, and it uses the pager position directly.
            if(pageCount==2){
                viewHolder.pageView2.setVisibility(View.GONE);
                viewHolder.pageView1.setPageNumber(position);
                viewHolder.pageView1.setActionListener(this);
            }else if(isEven(pageCount-1)){
                System.out.println("pageCount===even");
                if(currentPosition==0){
                    System.out.println("pageCount===even currentPosition == 0");
                    viewHolder.pageView2.setVisibility(View.GONE);
                    viewHolder.pageView1.setPageNumber(currentPosition);
                    viewHolder.pageView1.setActionListener(this);
                }else if(currentPosition/2==pageCount-1){
                    System.out.println("pageCount===even currentPosition"+currentPosition/2+" "+(pageCount-1));
                    viewHolder.pageView2.setVisibility(View.GONE);
                    viewHolder.pageView1.setPageNumber(currentPosition-1);
                    viewHolder.pageView1.setActionListener(this);
                }else{
                    System.out.println("pageCount===even currentPosition111 "+currentPosition/2+" "+(pageCount-1));
                    viewHolder.pageView2.setVisibility(View.VISIBLE);
                    viewHolder.pageView1.setPageNumber(currentPosition-1);
                    viewHolder.pageView1.setActionListener(this);
                    viewHolder.pageView2.setPageNumber(currentPosition);
                    viewHolder.pageView2.setActionListener(this);
                }
            }else{
                System.out.println("pageCount===odd currentPosition222=="+currentPosition);
                if(currentPosition==0){
                    System.out.println("pageCount===odd currentPosition111 =0");
                    viewHolder.pageView2.setVisibility(View.GONE);
                    viewHolder.pageView1.setPageNumber(currentPosition);
                    viewHolder.pageView1.setActionListener(this);
                }else{
                    System.out.println("pageCount===odd currentPosition111 ="+currentPosition);
                    viewHolder.pageView2.setVisibility(View.VISIBLE);
                    viewHolder.pageView1.setPageNumber(currentPosition-1);
                    viewHolder.pageView1.setActionListener(this);
                    viewHolder.pageView2.setPageNumber(currentPosition);
                    viewHolder.pageView2.setActionListener(this);
                    System.out.println("11111pageCount===odd currentPosition111 ="+currentPosition);
                }
            }
            container.addView(layout);
        }
        return layout;
    }

    /**
     * A fresh holder is made on each instantiateItem call and is not stored, so it only groups the
     * views found during that call.
     */
    static class ViewHolder {
        PageView pageView;
        PageView pageView1;
        PageView pageView2;
    }



    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the layout that instantiateItem returned, so this removes that page's
        // whole view tree.
        container.removeView((View) object);
    }

    public void toggleUI() {
        activity.toggleUI();
    }

    public void goBackward(){
        activity.goBackward();
    }
    public void goForward(){
        activity.goForward();
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        // instantiateItem returns the inflated layout itself as the key, so an identity check
        // pairs each view with its page.
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "Title";
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    /**
     * POSITION_NONE makes the pager treat every existing page as removed whenever the data set
     * changes, so all pages are rebuilt, for example after setPageCount.
     */
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * The canvas and layout fields are shared, so the latest report from any PageView wins. For
     * example, a width of 1080 at displayDPI 160 gives 1080*72/160 = 486 points.
     */
    public void onPageViewSizeChanged(int width, int height, PageView pageView, int pageNumber) throws Throwable {
        canvasW = width;
        canvasH = height;
        layoutW = canvasW * 72 / displayDPI;
        layoutH = canvasH * 72 / displayDPI;

        if (!hasLoaded) {
            hasLoaded = true;
            openDocument(pageView, pageNumber);
        } else {
            // Reflowable documents are laid out again at the new size; fixed-layout ones are only
            // redrawn at the new canvas size.
            if (isReflowable)
                relayoutDocument(pageView, pageNumber);
            else
                loadPage(pageView, pageNumber);
        }
    }


    /**
     * If a password is required, this returns early, and loading resumes from checkPassword once
     * the dialog is answered.
     */
    protected void openDocument(PageView pageView, int pageNumber) {
        Log.i(APP, "open document");
        if (path != null)
            doc = Document.openDocument(path);
        else
            doc = Document.openDocument(buffer, mimetype);

        if (doc.needsPassword()) {
            askPassword(R.string.dlog_password_message, pageView, pageNumber);
            return;
        }

        loadDocument(pageView, pageNumber);
    }

    protected void relayoutDocument(PageView pageView, int pageNumber) throws Throwable {
        // A bookmark taken before relayout lets the same content be found afterwards, even when
        // page numbers shift at the new size.
        long mark = doc.makeBookmark(pageNumber);
        Log.i(APP, "relayout document");
        doc.layout(layoutW, layoutH, layoutEm);
        // The adapter count now follows the document's new page total.
        pageCount = doc.countPages();
        int newPageNumber = doc.findBookmark(mark);
        loadPage(pageView, newPageNumber);
    }

    public void setSearchNeedle(String text) {
        searchNeedle = text;
    }

    /**
     * Each load closes the running timestamp record and starts a new one for the newly loaded
     * pageNumber, so each record keeps the page its timing started on.
     */
    protected void loadPage(PageView pageView, int pageNumber) {
        Log.d("load page", "Load Page Called ");
        Long current = System.currentTimeMillis();
        // Closes the running record with its end time and elapsed time in milliseconds, then
        // caches it; for example, a start of 1000 and a current time of 4500 give 3500. The first
        // load has no record to close.
        if (DocumentActivity.timestamp != null) {
            Long previous = DocumentActivity.timestamp.getStartTimestamp();
            Long diff = current - previous;
            DocumentActivity.timestamp.setEndTimestamp(current);
            DocumentActivity.timestamp.setTimeDifference(diff);
            DocumentActivity.timestampCache.add(DocumentActivity.timestamp);
        }
        DocumentActivity.timestamp = new Timestamp();
        DocumentActivity.timestamp.setStartTimestamp(System.currentTimeMillis());
        DocumentActivity.timestamp.setPageNumber(pageNumber);
        if (magName != null) {
            // Ampersands become "and" and spaces are removed, so "Tips & Tricks" with magId 7 is
            // stored as "TipsandTricks_7".
            String name = magName.replaceAll("&", "and").replaceAll(" ", "");
            DocumentActivity.timestamp.setMagazineName(name + "_" + magId);
        }
        System.out.println("magname===" + magName + "_" + magId);
        stopSearch = true;
        try {
            Log.i(APP, "load page " + pageNumber);
            Page page = doc.loadPage(pageNumber);
            Matrix ctm;
            Log.i(APP, "draw page " + pageNumber);
            // fitPage scales the whole page into the canvas; otherwise only the width is matched,
            // so the bitmap can be taller than canvasH.
            if (fitPage)
                ctm = AndroidDrawDevice.fitPage(page, canvasW, canvasH);
            else
                ctm = AndroidDrawDevice.fitPageWidth(page, canvasW);
            bitmap = AndroidDrawDevice.drawPage(page, ctm);

            // transform links and search hits to screen space so the
            // page is not needed to interpret them later
            links = page.getLinks();
            if (links != null) {
                for (Link link : links)
                    link.bounds.transform(ctm);
            }
            if (searchNeedle != null) {
                // Search hits come from the page just loaded. When searchNeedle is null, hits
                // keeps whatever value it held before.
                hits = page.search(searchNeedle);
                if (hits != null) {
                    for (Quad hit : hits)
                        hit.transform(ctm);
                }
            }
            if (bitmap != null) {
                // links and hits are already in screen coordinates here, so the PageView can
                // hit-test taps without the Page.
                pageView.setBitmap(bitmap, wentBack, links, hits);
            } else {
                pageView.setError();
            }
            wentBack = false;
        } catch (Throwable f) {
            f.printStackTrace();
            pageView.setError();
        }
    }

    /**
     * OK passes the entered text to checkPassword, which reopens this dialog with a retry message
     * if the password is wrong. Cancel, back, or tapping outside finishes the activity.
     */
    protected void askPassword(int message, final PageView pageView,
                               final int pageNumber) {
        final EditText passwordView = new EditText(activity);
        passwordView.setInputType(EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
        passwordView.setTransformationMethod(PasswordTransformationMethod.getInstance());

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.dlog_password_title);
        builder.setMessage(message);
        builder.setView(passwordView);
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        checkPassword(passwordView.getText().toString(),
                                pageView, pageNumber);
                    }
                });
        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
                activity.finish();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    protected void checkPassword(String password, final PageView pageView,
                                 final int pageNumber) {
        Log.i(APP, "check password");
        // On success, loading continues exactly as it would for a document that needs no password.
        if (doc.authenticatePassword(password)) {
            loadDocument(pageView, pageNumber);
        } else {
            askPassword(R.string.dlog_password_retry, pageView, pageNumber);
        }
    }

    protected void loadDocument(final PageView pageView, final int pageNumber) {

        try {
            Log.i(APP, "load document");
            // title changes only when the document has title metadata.
            String t = doc.getMetaData("info:Title");
            if (t != null)
                title = t;
            isReflowable = doc.isReflowable();
            if (isReflowable) {
                Log.i(APP, "layout document");
                doc.layout(layoutW, layoutH, layoutEm);
            }

        } catch (Throwable x) {

            // A metadata or layout failure clears doc and goes up unchecked through openDocument
            // or checkPassword.
            doc = null;
            throw new RuntimeException(x);
        }
        // Negative values become 0, and a page at or past the count falls back to 0; for example,
        // page 12 with pageCount 10 loads page 0. With pageCount 0, page 0 is still requested.
        int current = pageNumber >= 0 ? pageNumber : 0;
        int n = pageCount >= 0 ? pageCount : 0;
        if (current >= n) {
            current = 0;
        }
        loadPage(pageView, current);
    }

    /**
     * Out-of-range pages are ignored; a valid page is pushed onto history before pageRender moves
     * to it.
     */
    public void gotoPage(int page) {
        if (page >= 0 && page < pageCount) {
            history.push(page);
            pageRender.gotoPage(page);
        }
    }

    public  void playVimeoVideo(String path) {
        Intent vimeo = new Intent(activity, VimeoWebView.class);
        vimeo.putExtra("path", path);
        activity.startActivity(vimeo);
    }

    public void gotoURI(String uri) {
        Log.d("magzine id ", "mag id " + getServerURL());
        // The analytics type is chosen case-insensitively: "youtube" first, then "mailto", and
        // anything else counts as "LinkTapped".
        if (uri.toLowerCase().contains("youtube")) {
            callUpdateAnalytics("Watch_Youtube", uri);
        } else if (uri.toLowerCase().contains("mailto")) {
            callUpdateAnalytics("Mail", uri);
        } else {
            callUpdateAnalytics("LinkTapped", uri);
        }
        // Unlike the analytics check, this one is case-sensitive. A matching link starts the
        // in-app player and then also reaches the generic view intent below.
        if (uri.contains("youtube")) {
            System.out.println("3youtube url==" + uri);
            Intent intent = new Intent(activity, YoutubeVideoActivity.class);
            intent.putExtra("mUrl", uri);
            activity.startActivity(intent);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        // If no activity can handle the URI, the failure is logged and not thrown.
        try {
            activity.startActivity(intent);
        } catch (Throwable x) {
            Log.e(APP, x.getMessage());
        }
    }

    /**
     * This also holds for negative numbers: -3 % 2 is -1, so it returns false.
     */
    public  boolean isEven(int number) {
        return (number % 2 == 0);
    }

    /**
     * This also writes currentPosition: 0 gives 0 and 5 gives 10. A negative position leaves
     * currentPosition unchanged and returns the previous value.
     */
    public int getLandscapePagePosition(int position) {

        if (position == 0)
            currentPosition = position;
        if (position > 0)
            currentPosition = position * 2;
        return currentPosition;
    }

    public void setViewPagerEnable(boolean enable) {
        activity.setViewPagerEnable(enable);
    }

    /**
     * Only the link is URI-encoded; the other fields are concatenated as they are, and a null
     * field becomes "null". Each call creates a new request queue and stops it once the request
     * has its answer.
     */
    public void callUpdateAnalytics(final String action, final String url) {

        // The script name is appended directly, so serverURL must already end with a path
        // separator.
        String urlNew = (serverURL + "updateAnalyticsLinks.php?" +
                        "userKey=" + userKey +
                        "&guid=" + guid +
                        "&pushToken=" + pushToken +
                        "&linkType=" + action +
                        "&productId="+magId+
                        "&link=" + Uri.encode(url));
        RequestQueue requestQueue = Volley.newRequestQueue(mContext);


        // All data travels in the query string. getParams is not overridden, so no form body is
        // sent, and the header only sets the content type.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlNew, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // This per-call queue is stopped on both success and error, so its dispatcher
                // threads end once the request finishes.
                requestQueue.stop();
                try {
                    Log.d("response  PAGE SESSION", response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                requestQueue.stop();
                Log.d("TAG", String.valueOf(e.getMessage()));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json;charset=UTF-8");
                return params;
            }
        };
        // 1000 ms initial timeout, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);


     }
}
