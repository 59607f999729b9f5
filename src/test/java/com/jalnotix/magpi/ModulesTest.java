/*
 * Calls native modules of a freshly launched app directly, with lambdas standing in for JavaScript
 * callbacks. Each test seeds shared preferences or files, calls a module method and checks what
 * reaches the callback. The tests cover values left by the old app, the reading flag, the offline
 * catalogue kept in a folder, and a log file that sendLogs attaches to a mail chooser.
 */
package com.jalnotix.magpi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.reactlibrary.RNReactLoggingModule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ModulesTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();
  private MainActivity main;
  private ReactNativeMupdfModule mupdf;
  /**
   * Lambdas cannot assign locals, so callbacks write here; each assertion reads the latest value,
   * which holds only if the module calls back before returning.
   */
  private final Object[] resolved = new Object[1];

  @Before
  public void launch() {
    main = AppHost.launch();
    mupdf = AppHost.module(main, ReactNativeMupdfModule.class);
  }

  @Test
  public void oldAppValuesAreRead() {
    // No preferences are written yet, so this reports false.
    mupdf.getOldUserSignInStatus(value -> resolved[0] = value);
    assertEquals(false, resolved[0]);
    // commit writes synchronously, so the next read sees the values; isLogin is an int 1 in the
    // preferences named after the package.
    main.getSharedPreferences(main.getPackageName(), Context.MODE_PRIVATE).edit().putInt("isLogin", 1).commit();
    main.getSharedPreferences("OneComAppPrefs", Context.MODE_PRIVATE).edit().putString("guid", "guid-7").commit();
    main.getSharedPreferences("PushToken", Context.MODE_PRIVATE).edit().putString("pushToken", "push-7").commit();
    mupdf.getOldUserSignInStatus(value -> resolved[0] = value);
    assertEquals(true, resolved[0]);
    mupdf.getGUID(value -> resolved[0] = value);
    assertEquals("guid-7", resolved[0]);
    mupdf.getPushToken(value -> resolved[0] = value);
    assertEquals("push-7", resolved[0]);
  }

  @Test
  public void readingFlagIsCleared() {
    main.getSharedPreferences("ReaderDocument", Context.MODE_PRIVATE).edit().putBoolean("isPDFReadingActive", true).commit();
    // Its answer is ignored; only the later loadData report shows that the flag set above was
    // cleared.
    mupdf.setPDFReadingActiveStatus(value -> { });
    mupdf.loadData(value -> resolved[0] = value);
    assertEquals(false, resolved[0]);
  }

  @Test
  public void offlineCatalogueIsSavedAndReadBack() throws Exception {
    String catalogue = "[{\"12\":\"Tips & Tricks\"},{\"13\":\"Projects\"}]";
    mupdf.saveDataAsOfflineForPhone(catalogue, folder.getRoot().getPath());
    List<Object> answers = new ArrayList<>();
    // Collecting every value also proves the callback fired exactly once.
    mupdf.getOfflineDataForPhone(folder.getRoot().getPath(), answers::add);
    assertEquals(Arrays.asList(catalogue), answers);
    // An empty folder yields an empty string.
    mupdf.getOfflineDataForPhone(folder.newFolder("empty").getPath(), value -> resolved[0] = value);
    assertEquals("", resolved[0]);

    Map<String, String> expected = new HashMap<>();
    expected.put("12", "Tips & Tricks");
    expected.put("13", "Projects");
    // The array's single-key objects merge into one flat map.
    assertEquals(expected, mupdf.convertToHashMap(catalogue));
  }

  @Test
  public void fileLoggingWritesAndListsLogFilesThatSendLogsAttaches() throws Exception {
    RNReactLoggingModule logging = AppHost.module(main, RNReactLoggingModule.class);
    logging.setFileLogEnabled(true);
    logging.setTag("Reader");
    logging.printLog("opened page 3");
    File log = new File(main.getFilesDir(), "rn-loggings/log0.txt");
    // The tag, an unchecked middle field and the message are joined by " - " and end with a
    // newline.
    assertTrue(new String(Files.readAllBytes(log.toPath())).matches("Reader - .* - opened page 3\n"));
    logging.listAllLogFiles(value -> resolved[0] = value);
    assertEquals(Arrays.asList(log.getAbsolutePath()), resolved[0]);

    ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    // FileProvider's static path cache, cleared just above, could otherwise hold roots from an
    // earlier test's app in this JVM.
    mupdf.sendLogs(log.getPath(), "Steps to reproduce", "MagPi");
    ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
    assertEquals(12, chooser.requestCode);
    assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
    Intent mail = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, mail.getAction());
    assertEquals("Steps to reproduce", mail.getStringExtra(Intent.EXTRA_TEXT));
    assertEquals("MagPi - Logs Attachment", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    Uri attached = mail.getParcelableExtra(Intent.EXTRA_STREAM);
    // The URI is the authority, then the files path name, then the log's path under the files
    // directory.
    assertEquals("content://com.jalnotix.magpi/files/rn-loggings/log0.txt", attached.toString());
  }
}
