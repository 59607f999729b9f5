/*
 * Drives the reader end to end under Robolectric. Each test launches MainActivity, fetches the
 * native module, builds a small PDF with PDFBox and saves it as files/tempdecoded.pdf. It then
 * calls openPdf as the JavaScript side does, builds DocumentActivity from the intent the module
 * started, and idles the main looper so pages render. Helpers find the page view the pager
 * currently shows, check a bitmap for ink, and send synthetic taps and multi-pointer touches.
 */
package com.artifex.mupdf.mini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import com.facebook.react.bridge.JavaOnlyMap;
import com.jalnotix.magpi.AppHost;
import com.jalnotix.magpi.MainActivity;
import com.jalnotix.magpi.ReactNativeMupdfModule;

import contentserver.ContentServer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
  @Rule
  public TemporaryFolder serverFolder = new TemporaryFolder();
  private MainActivity main;
  private ReactNativeMupdfModule module;

  @Before
  public void launch() {
    main = AppHost.launch();
    module = AppHost.module(main, ReactNativeMupdfModule.class);
    // The static timestamp state outlives each activity, so it is cleared here before every test.
    DocumentActivity.timestamp = null;
    DocumentActivity.timestampCache.clear();
  }

  /** Calls openPdf as JavaScript does and lays out the reader that it starts. */
  private DocumentActivity open(PDDocument doc, String password, int page, String serverUrl) throws Exception {
    // The reader opens this saved file rather than the path handed to openPdf, as the first test
    // checks.
    AppHost.save(doc, new File(main.getFilesDir(), "tempdecoded.pdf"), password);
    JavaOnlyMap magazine = new JavaOnlyMap();
    magazine.putString("productName", "Tips & Tricks");
    magazine.putString("productId", "12");
    // A one-slot array lets the callback lambda hand its first argument back out.
    Object[] done = new Object[1];
    module.openPdf("/data/ProductDetails/pdfs/12/mag.pdf", page, magazine, "token", "guid-1", "key-1", serverUrl,
        "home", args -> done[0] = args[0]);
    // Checked straight after the call, so openPdf must answer before it returns.
    assertEquals("show pdf complete", done[0]);
    Intent intent = shadowOf(main).getNextStartedActivity();
    // Robolectric only records started activities, so the reader is built here from the recorded
    // intent.
    DocumentActivity reader = Robolectric.buildActivity(DocumentActivity.class, intent).setup().get();
    // Runs work still queued after setup, so the pages are ready before any assertion.
    shadowOf(Looper.getMainLooper()).idle();
    return reader;
  }

  private static PageView shown(DocumentActivity reader, int id) {
    // Relies on each pager item's root view carrying its item position as its tag.
    return reader.viewPager.findViewWithTag(reader.viewPager.getCurrentItem()).findViewById(id);
  }

  private static boolean drawn(Bitmap bitmap) {
    for (int x = 0; x < bitmap.getWidth(); x++)
      for (int y = 0; y < bitmap.getHeight(); y++)
        if ((bitmap.getPixel(x, y) & 0xFF) < 0x80)
          return true;
    return false;
  }

  private static void tap(View view, float x, float y) {
    // A down and an up at one spot 10 ms apart read as a single tap to GestureDetector; the idle
    // then runs whatever the tap posted.
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void openPdfShowsGivenPageOnPhoneAndRecordsPageTimes() throws Exception {
    DocumentActivity reader = open(AppHost.pdf(4), null, 2, null);
    assertEquals(new File(main.getFilesDir(), "tempdecoded.pdf").getPath(), reader.getIntent().getData().getPath());
    assertEquals("Tips & Tricks", reader.getIntent().getStringExtra("magName"));
    // On a phone there are no spreads, so page 2 is item 2.
    assertEquals(2, reader.viewPager.getCurrentItem());
    PageView page = shown(reader, R.id.page_view);
    assertEquals(2, page.pageNumber);
    assertTrue(drawn(page.bitmap));
    Object[] reading = new Object[1];
    module.loadData(value -> reading[0] = value);
    assertEquals(true, reading[0]);

    // pages 2, 1 and 3 loaded in turn: the first two records are closed, the last still runs
    assertEquals(2, DocumentActivity.timestampCache.size());
    Timestamp closed = DocumentActivity.timestampCache.get(0);
    // Read by reflection because Timestamp has no getter for pageNumber.
    assertEquals(2, (int) ReflectionHelpers.getField(closed, "pageNumber"));
    // The expected name has its spaces dropped, & spelled as and, and _ plus the productId
    // appended.
    assertEquals("TipsandTricks_12", closed.getMagazineName());
    assertEquals(closed.getEndTimestamp() - closed.getStartTimestamp(), (long) closed.getTimeDifference());
    assertNull(DocumentActivity.timestamp.getEndTimestamp());
  }

  @Test
  @Config(qualifiers = "w960dp-h600dp-land")
  public void tabletInLandscapeShowsFirstPageAloneThenSpreads() throws Exception {
    DocumentActivity reader = open(AppHost.pdf(5), null, 1, null);
    // 5 pages give 3 items (page 0, pages 1-2, pages 3-4), so page 1 opens item 1.
    assertEquals(3, reader.adapter.getCount());
    assertEquals(1, reader.viewPager.getCurrentItem());
    PageView left = shown(reader, R.id.page_view1);
    PageView right = shown(reader, R.id.page_view2);
    assertEquals(1, left.pageNumber);
    assertEquals(2, right.pageNumber);
    assertTrue(drawn(left.bitmap) && drawn(right.bitmap));
    reader.gotoPage(0);
    // Item 0 holds page 0 alone, so the right-hand view is hidden.
    assertEquals(View.GONE, shown(reader, R.id.page_view2).getVisibility());
  }

  @Test
  public void passwordIsAskedAgainWhenWrongAndCancelClosesReader() throws Exception {
    DocumentActivity reader = open(AppHost.pdf(2), "secret", 0, null);
    // The page count is available even though the file is locked.
    assertEquals(2, reader.adapter.getCount());
    AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
    answer(prompt, "wrong");
    AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
    // A wrong answer brings up a new dialog with the retry message instead of reusing the first
    // one.
    assertNotSame(prompt, retry);
    assertEquals(reader.getString(R.string.dlog_password_retry), shadowOf(retry).getMessage().toString());
    answer(retry, "secret");
    assertTrue(drawn(shown(reader, R.id.page_view).bitmap));

    DocumentActivity cancelled = open(AppHost.pdf(2), "secret", 0, null);
    // Cancelling the prompt of this second reader must finish that reader.
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(cancelled.isFinishing());
  }

  private static void answer(AlertDialog dialog, String password) {
    ((EditText) shadowOf(dialog).getView()).setText(password);
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void linksGoToPagePlayVideosOpenAndAreReported() throws Exception {
    ContentServer server = new ContentServer(serverFolder.getRoot(), 0);
    try {
      PDDocument doc = AppHost.pdf(4);
      PDPageFitDestination third = new PDPageFitDestination();
      third.setPage(doc.getPage(2));
      String[] uris = {"https://www.youtube.com/watch?v=dQw4w9WgXcQ", "https://player.vimeo.com/video/76979871",
          "mailto:help@magazines.example", "https://magazines.example/offer"};
      List<PDAnnotation> links = new ArrayList<>();
      // Five links go on page 0: index 0 goes to the third page, and indices 1 to 4 open the URIs
      // in order; each is 60 points tall and sits 100 points below the one before.
      for (int i = 0; i <= uris.length; i++) {
        PDAnnotationLink link = new PDAnnotationLink();
        link.setRectangle(new PDRectangle(72, 700 - 100 * i, 200, 60));
        if (i == 0) {
          link.setDestination(third);
        } else {
          PDActionURI uri = new PDActionURI();
          uri.setURI(uris[i - 1]);
          link.setAction(uri);
        }
        links.add(link);
      }
      doc.getPage(0).setAnnotations(links);
      DocumentActivity reader = open(doc, null, 0, server.getBaseUrl());
      PageView page = shown(reader, R.id.page_view);
      // The view width divided by 612, the point width of the Letter pages that pdf() makes, turns
      // PDF points into view pixels, relying on the bitmap filling the view's width at zoom 1.
      float scale = page.getWidth() / 612f;
      for (int i = 1; i <= uris.length; i++) {
        // PDF y runs up from the bottom of the 792-point page, so link i, spanning y 700-100i to
        // 760-100i, has its middle at 730-100i, which is screen y 792-730+100i; x 172 is the
        // middle of 72 to 272.
        tap(page, 172 * scale, (792 - 730 + 100 * i) * scale);
      }
      // started activities come back newest first
      assertEquals(uris[3], shadowOf(reader).getNextStartedActivity().getDataString());
      assertEquals(uris[2], shadowOf(reader).getNextStartedActivity().getDataString());
      Intent vimeo = shadowOf(reader).getNextStartedActivity();
      assertEquals(VimeoWebView.class.getName(), vimeo.getComponent().getClassName());
      assertEquals(uris[1], vimeo.getStringExtra("path"));
      // Building the Vimeo activity from its intent checks that it loads the path extra unchanged.
      assertEquals(uris[1], shadowOf(content(Robolectric.buildActivity(VimeoWebView.class, vimeo).setup().get()))
          .getLastLoadedUrl());
      // The YouTube link starts two activities, the player first and then one carrying the link as
      // data; the Vimeo link starts only its web view.
      assertEquals(uris[0], shadowOf(reader).getNextStartedActivity().getDataString());
      Intent youtube = shadowOf(reader).getNextStartedActivity();
      assertEquals(YoutubeVideoActivity.class.getName(), youtube.getComponent().getClassName());
      assertEquals(uris[0], youtube.getStringExtra("mUrl"));

      // Reports reach the server in the background; waiting for only three allows the Vimeo link
      // to send none.
      AppHost.await(() -> server.getAnalytics().size() >= 3);
      // Indexed like uris; a report for the Vimeo link, if one arrives, must carry no linkType.
      String[] types = {"Watch_Youtube", null, "Mail", "LinkTapped"};
      for (Map<String, String> report : server.getAnalytics()) {
        int i = java.util.Arrays.asList(uris).indexOf(report.get("link"));
        assertEquals(types[i], report.get("linkType"));
        // The identity fields are the ones openPdf received: key-1, guid-1, token and productId
        // 12.
        assertEquals("key-1 guid-1 token 12",
            report.get("userKey") + " " + report.get("guid") + " " + report.get("pushToken") + " " + report.get("productId"));
      }

      // The middle of the first link, which goes to page 2, item 2 on a phone.
      tap(page, 172 * scale, (792 - 730) * scale);
      assertEquals(2, reader.viewPager.getCurrentItem());
    } finally {
      server.stop();
    }
  }

  @Test
  public void tapsTurnPagesToggleBarAndSearchHighlightsHits() throws Exception {
    DocumentActivity reader = open(AppHost.pdf(4), null, 1, null);
    PageView page = shown(reader, R.id.page_view);
    // A tap near the right edge goes forward from item 1 to 2, a tap near the left edge goes back
    // again, and a tap in the middle shows the search field.
    tap(page, page.getWidth() - 2, page.getHeight() / 2f);
    assertEquals(2, reader.viewPager.getCurrentItem());
    tap(page, 2, page.getHeight() / 2f);
    assertEquals(1, reader.viewPager.getCurrentItem());
    tap(page, page.getWidth() / 2f, page.getHeight() / 2f);
    assertEquals(View.VISIBLE, reader.searchText.getVisibility());

    reader.searchText.setText("PAGE 1");
    reader.searchText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    shadowOf(Looper.getMainLooper()).idle();
    // The page view is looked up again because the search refresh may have replaced it; page 1
    // holds one hit.
    assertEquals(1, shown(reader, R.id.page_view).hits.length);
    tap(shown(reader, R.id.page_view), page.getWidth() / 2f, page.getHeight() / 2f);
    assertEquals(View.GONE, reader.searchText.getVisibility());
  }

  /** A touch with one pointer at each x, all at y = 200. */
  private static void touch(View view, int action, float... xs) {
    MotionEvent.PointerProperties[] pointers = new MotionEvent.PointerProperties[xs.length];
    MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
    for (int i = 0; i < xs.length; i++) {
      pointers[i] = new MotionEvent.PointerProperties();
      // Each pointer id equals its index, so the second finger is id 1.
      pointers[i].id = i;
      coords[i] = new MotionEvent.PointerCoords();
      coords[i].x = xs[i];
      coords[i].y = 200;
    }
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xs.length, pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0));
  }

  @Test
  public void zoomingInStopsPagingUntilZoomedOut() throws Exception {
    DocumentActivity reader = open(AppHost.pdf(2), null, 0, null);
    PageView page = shown(reader, R.id.page_view);
    touch(page, MotionEvent.ACTION_DOWN, 110);
    // The second finger goes down at x 210 as pointer index 1, so the fingers start 100 apart.
    touch(page, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 110, 210);
    for (float spread : new float[] {100, 150, 200}) {
      // The fingers spread to 200, 300 and then 400 apart, so the scale detector zooms in.
      touch(page, MotionEvent.ACTION_MOVE, 160 - spread, 160 + spread);
    }
    assertTrue(page.zoom > 1);
    assertFalse(reader.pagingEnabled);
    // At 180 apart the pinch undoes more than the zoom, and the clamp in onScale makes zoom
    // exactly 1, which is why the delta is 0.
    touch(page, MotionEvent.ACTION_MOVE, 70, 250);
    assertEquals(1, page.zoom, 0);
    assertTrue(reader.pagingEnabled);
  }

  @Test
  public void playYoutubeVideoLoadsTheLinkInThePlayer() {
    // The short youtu.be form must become the embed address with autoplay, through
    // YoutubeVideoActivity's pattern.
    module.playYoutubeVideo("https://youtu.be/dQw4w9WgXcQ");
    Intent intent = shadowOf(main).getNextStartedActivity();
    YoutubeVideoActivity player = Robolectric.buildActivity(YoutubeVideoActivity.class, intent).setup().get();
    assertEquals("https://www.youtube.com/embed/dQw4w9WgXcQ?autoplay=1", shadowOf(content(player)).getLastLoadedUrl());
  }

  private static WebView content(Activity activity) {
    // The web view is the only child of the content frame, since the activity sets it as its whole
    // content view.
    return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
  }
}
