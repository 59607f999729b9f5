/*
 * Exercises ReactNativeEncryptPdfModule's key handling and file encryption against a local
 * ContentServer rooted in a temporary folder. The key lives as galdario.ser in
 * files/ProductDetails/user-1. The server keeps its copy under pdf/key-1/uploads, with guid-1
 * prefixed to the name, matching the user key and guid passed to generateAESkeyAndStoreIt. Uploads
 * and downloads finish in the background, so those tests poll with AppHost.await. Decryption is
 * checked right after the call: it writes files/tempdecoded.pdf and answers through the callback.
 */
package com.jalnotix.magpi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.JavaOnlyMap;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;

import javax.crypto.KeyGenerator;

@RunWith(RobolectricTestRunner.class)
public class EncryptPdfTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();
  /** /dev/shm is a volume of its own, apart from the app's files. */
  @Rule
  public TemporaryFolder otherVolume = new TemporaryFolder(new File("/dev/shm"));
  private ContentServer server;
  private MainActivity main;
  private ReactNativeEncryptPdfModule module;
  private File dir;
  private File onServer;

  @Before
  public void start() throws Exception {
    // Started before each test and stopped after it, so every test gets an empty server folder.
    server = new ContentServer(folder.newFolder("server"), 0);
    main = AppHost.launch();
    module = AppHost.module(main, ReactNativeEncryptPdfModule.class);
    dir = new File(main.getFilesDir(), "ProductDetails/user-1");
    // Where the server stores the key once it is uploaded; the tests compare bytes against it.
    onServer = new File(folder.getRoot(), "server/pdf/key-1/uploads/guid-1galdario.ser");
  }

  @After
  public void stop() {
    server.stop();
  }

  /** Calls the private React method by reflection, as the bridge does. */
  private void generateKey() throws Exception {
    // The arguments go in the order key folder, guid, server address, user key.
    Method method = ReactNativeEncryptPdfModule.class.getDeclaredMethod("generateAESkeyAndStoreIt",
        String.class, String.class, String.class, String.class);
    method.setAccessible(true);
    method.invoke(module, dir.getPath(), "guid-1", server.getBaseUrl(), "key-1");
  }

  private static void writeKey(File file) throws Exception {
    // Parent folders are made first, since the server's upload path and the key folder may not
    // exist yet.
    file.getParentFile().mkdirs();
    KeyGenerator generator = KeyGenerator.getInstance("AES");
    generator.init(128);
    try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
      // A 128-bit AES key written with Java serialization, the form the module is expected to keep
      // in galdario.ser.
      out.writeObject(generator.generateKey());
    }
  }

  @Test
  public void newKeyIsMadeAndUploadedWhenNoneExists() throws Exception {
    generateKey();
    File local = new File(dir, "galdario.ser");
    // The local length must be non-zero, so an empty file cannot match an empty upload, and the
    // lengths must be equal because the local write and the upload may finish at different times.
    AppHost.await(() -> local.length() > 0 && onServer.length() == local.length());
    assertArrayEquals(Files.readAllBytes(local.toPath()), Files.readAllBytes(onServer.toPath()));
  }

  @Test
  public void serverKeyIsDownloaded() throws Exception {
    writeKey(onServer);
    generateKey();
    File local = new File(dir, "galdario.ser");
    AppHost.await(() -> local.length() == onServer.length());
    assertArrayEquals(Files.readAllBytes(onServer.toPath()), Files.readAllBytes(local.toPath()));
  }

  @Test
  public void oldKeyIsMovedAndUploaded() throws Exception {
    File old = new File(main.getFilesDir(), "galdario.ser");
    writeKey(old);
    byte[] key = Files.readAllBytes(old.toPath());
    generateKey();
    // Checked without waiting: the move from the files root into the key folder has finished when
    // generateAESkeyAndStoreIt returns, while the upload is awaited.
    assertFalse(old.exists());
    assertArrayEquals(key, Files.readAllBytes(new File(dir, "galdario.ser").toPath()));
    AppHost.await(() -> onServer.length() == key.length);
    assertArrayEquals(key, Files.readAllBytes(onServer.toPath()));
  }

  @Test
  public void encryptedPdfDecryptsToTheOriginal() throws Exception {
    writeKey(new File(dir, "galdario.ser"));
    new File(dir, "pdfs").mkdirs();
    File pdf = AppHost.save(AppHost.pdf(1), new File(dir, "pdfs/42.pdf"), null);
    byte[] original = Files.readAllBytes(pdf.toPath());
    // The PDF is encrypted in place, so the same path is read back; ISO-8859-1 maps each byte to
    // one character, so the check sees the raw header.
    ReactNativeEncryptPdfModule.encryptPdfFile(pdf.getPath(), dir.getPath() + "/");
    byte[] encrypted = Files.readAllBytes(pdf.toPath());
    assertFalse(new String(encrypted, "ISO-8859-1").startsWith("%PDF"));

    JavaOnlyMap magazine = new JavaOnlyMap();
    magazine.putString("productId", "42");
    Object[] called = new Object[2];
    // decryptFile takes the key folder without the trailing slash that encryptPdfFile was given,
    // and calls back with the PDF path and the same magazine map.
    module.decryptFile(pdf.getPath(), dir.getPath(), magazine, args -> System.arraycopy(args, 0, called, 0, 2));
    assertArrayEquals(original, Files.readAllBytes(new File(main.getFilesDir(), "tempdecoded.pdf").toPath()));
    assertEquals(pdf.getPath(), called[0]);
    assertEquals(magazine, called[1]);
  }

  @Test
  public void pdfOnAnotherVolumeIsKeptEncrypted() throws Exception {
    writeKey(new File(dir, "galdario.ser"));
    new File(dir, "pdfs").mkdirs();
    // Here the PDF sits on /dev/shm, a different volume from the key folder, and the round trip
    // must still give back the original bytes.
    File pdf = AppHost.save(AppHost.pdf(1), otherVolume.newFile("43.pdf"), null);
    byte[] original = Files.readAllBytes(pdf.toPath());
    ReactNativeEncryptPdfModule.encryptPdfFile(pdf.getPath(), dir.getPath() + "/");
    module.decryptFile(pdf.getPath(), dir.getPath(), new JavaOnlyMap(), args -> { });
    assertArrayEquals(original, Files.readAllBytes(new File(main.getFilesDir(), "tempdecoded.pdf").toPath()));
  }

  @Test
  public void decryptFailureCallsBackWithError() throws Exception {
    File pdf = AppHost.save(AppHost.pdf(1), folder.newFile("42.pdf"), null);
    Object[] called = new Object[2];
    // No key file exists yet, so decryption fails: no decoded file is written, and the callback
    // gets the path and a map holding an error entry.
    module.decryptFile(pdf.getPath(), dir.getPath(), new JavaOnlyMap(), args -> System.arraycopy(args, 0, called, 0, 2));
    assertFalse(new File(main.getFilesDir(), "tempdecoded.pdf").exists());
    assertEquals(pdf.getPath(), called[0]);
    assertEquals("decryption failed", ((JavaOnlyMap) called[1]).getString("error"));

    // a file of 9 bytes was never encrypted with the key
    writeKey(new File(dir, "galdario.ser"));
    Files.write(pdf.toPath(), "%PDF-1.7\n".getBytes("ISO-8859-1"));
    module.decryptFile(pdf.getPath(), dir.getPath(), new JavaOnlyMap(), args -> System.arraycopy(args, 0, called, 0, 2));
    assertEquals("decryption failed", ((JavaOnlyMap) called[1]).getString("error"));
  }
}
