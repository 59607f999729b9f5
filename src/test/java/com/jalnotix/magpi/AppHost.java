/*
 * Helpers shared by ReaderTest and EncryptPdfTest. They start the real MainActivity under
 * Robolectric, reach native modules through the app's React host, make small PDFs with PDFBox and
 * write them to disk. They also poll for work that finishes off the main thread.
 */
package com.jalnotix.magpi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.NativeModule;

import org.apache.pdfbox.pdfwriter.compress.CompressParameters;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Launches the app and hands out its native modules, to be called as JavaScript would. */
public final class AppHost {
  private AppHost() {
  }

  public static MainActivity launch() {
    // setupActivity takes the activity through create, start and resume before returning it.
    return Robolectric.setupActivity(MainActivity.class);
  }

  public static <T extends NativeModule> T module(Activity activity, Class<T> type) {
    return ((ReactApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager()
        .getCurrentReactContext().getNativeModule(type);
  }

  /** Runs the main looper until done holds, for ten seconds at most. */
  public static void await(BooleanSupplier done) throws InterruptedException {
    // Each pass runs queued main-looper work and then sleeps 20 ms, so callbacks posted by
    // background threads are delivered while the condition is polled; after 10 s the assertion
    // fails.
    long end = System.currentTimeMillis() + 10000;
    while (!done.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
  }

  /** A Letter-size PDF whose page i reads "Page i". */
  public static PDDocument pdf(int pages) throws IOException {
    PDDocument doc = new PDDocument();
    for (int i = 0; i < pages; i++) {
      // PDPage's default size is Letter, 612 by 792 points, which ReaderTest relies on to place
      // links and taps.
      PDPage page = new PDPage();
      doc.addPage(page);
      try (PDPageContentStream text = new PDPageContentStream(doc, page)) {
        text.beginText();
        text.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 48);
        // Black 48-point Helvetica starting 72 points in and 650 up, so every page has ink near
        // its top.
        text.newLineAtOffset(72, 650);
        text.showText("Page " + i);
        text.endText();
      }
    }
    return doc;
  }

  /** Saves without object streams, locked when a password is given. */
  public static File save(PDDocument doc, File file, String password) throws IOException {
    if (password != null) {
      // The given password is the user password needed to open the file, the owner password is
      // fixed, and default permissions allow everything.
      doc.protect(new StandardProtectionPolicy("owner", password, new AccessPermission()));
    }
    doc.save(file, CompressParameters.NO_COMPRESSION);
    // The document is closed here, so every edit, such as ReaderTest's link annotations, must be
    // made before saving.
    doc.close();
    return file;
  }
}
