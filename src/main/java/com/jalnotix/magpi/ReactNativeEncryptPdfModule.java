/*
 * Keeps one AES key per user as a serialized SecretKey in "galdario.ser" under a directory the
 * caller gives, keeps it in step with a server over HTTP, and uses it to encrypt PDFs in place and
 * to decrypt them into a temporary file. generateAESkeyAndStoreIt chooses the path: move a key out
 * of the app's files dir and upload it, upload a key that is already local, or ask the server and
 * then download its key or make a new one and upload that. GetSecretKey runs the server check off
 * the main thread and starts DownloadSecretKey or SetSecretKey from onPostExecute. encryptPdfFile
 * and decryptFile only work once a key file exists under the path they are given.
 */
package com.jalnotix.magpi;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.StreamCorruptedException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import org.json.JSONException;

public class ReactNativeEncryptPdfModule extends ReactContextBaseJavaModule {
  public ReactNativeEncryptPdfModule( @Nonnull  ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Nonnull
  @Override
  public String getName() {
    return "ReactNativeEncryptPdfModule";
  }
  /**
   * Chooses one of four cases. If the key is only in the app files dir, it is copied to
   * LOCAL_PATH_ENCRYPTION, uploaded and then removed from the old place. If it is in both places,
   * the old copy is just deleted. If it is only in the new place, it is uploaded. If it is in
   * neither, GetSecretKey runs. The copy finishes before SetSecretKey starts, because the upload
   * reads the new file. Both tasks take their strings in the order GUID, path, URL, user key.
   */
  @ReactMethod
  private void generateAESkeyAndStoreIt(String LOCAL_PATH_ENCRYPTION, String GUID, String SERVER_URL, String USER_KEY) throws IOException, NoSuchAlgorithmException {
    Log.d("generateAESkey", "generateAESkeyAndStoreIt");
    Log.d("GUID",GUID);
    // Needs a current activity, because its private files dir is where the older key file is
    // looked for.
    Activity activity = getCurrentActivity();
    File file = new File( activity.getFilesDir(), "galdario.ser");
    File dir = new File(LOCAL_PATH_ENCRYPTION);
    if (!dir.exists()) {
      dir.mkdirs();
    }
    File serverFile = new File(dir, "galdario.ser");
    if (file.exists()) {
      if (!serverFile.exists()) {
        ReactNativeEncryptPdfModule.copyFile(file, serverFile);
        new SetSecretKey().execute(GUID, LOCAL_PATH_ENCRYPTION, SERVER_URL, USER_KEY);
        file.delete();
      } else {
        file.delete();
      }
    } else if (serverFile.exists()) {
      new SetSecretKey().execute(GUID, LOCAL_PATH_ENCRYPTION, SERVER_URL, USER_KEY);
    } else {
      new GetSecretKey().execute(GUID, LOCAL_PATH_ENCRYPTION, SERVER_URL, USER_KEY);
    }
  }

  /**
   * Uploads the local key file as a multipart POST, but only when the HEAD check reports that the
   * server does not have it yet. strings[0..3] are GUID, local dir, server URL and user key.
   */
  public class SetSecretKey extends AsyncTask<String, Void, Void> {
    Boolean response;

    @Override
    protected Void doInBackground(String... strings) {
      response = ReactNativeEncryptPdfModule.isFileExistsOnServer(strings[0], strings[2], strings[3]);
      Log.d("PATH", strings[1]);
      Log.d("URL", strings[2]);
      Log.d("GUID", strings[0]);
      Log.d("USERKEY", strings[3]);
      if (!ReactNativeEncryptPdfModule.isFileExistsOnServer( strings[0], strings[2], strings[3] ) ) {
        File serverFile = new File(strings[1], "galdario.ser");
        try (FileInputStream fis = new FileInputStream(serverFile)) {
          URL url = new URL(strings[2] + "UploadToServer.php?userKey=" + strings[3] + "&guid=" + strings[0]);
          HttpURLConnection conn = (HttpURLConnection) url.openConnection();
          conn.setDoInput(true);
          conn.setDoOutput(true);
          conn.setUseCaches(false);
          conn.setRequestMethod("POST");
          conn.setRequestProperty("Connection", "Keep-Alive");
          conn.setRequestProperty("ENCTYPE", "multipart/form-data");
          // The boundary "*****" set here has to match the delimiter lines written below, or the
          // server cannot split the form part.
          conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + "*****");
          conn.setRequestProperty("uploaded_file", "galdario.ser");
          DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
          dos.writeBytes("--" + "*****" + "\r\n");
          dos.writeBytes("Content-Disposition: form-data; name=\"uploaded_file\";filename=\"galdario.ser\"" + "\r\n");
          dos.writeBytes("\r\n");
          // Reads in chunks of at most 1 MiB, sized from available(). For a 3 MiB file the loop
          // sends three 1 MiB chunks. Then available() gives 0, so the read asks for 0 bytes and
          // returns 0, and the loop ends. Later chunks are never larger than the first, so the
          // single buffer allocated here is big enough.
          int bytesAvailable = fis.available();
          int maxBufferSize = 1024 * 1024;
          int bufferSize = Math.min(bytesAvailable, maxBufferSize);
          byte[] buffer = new byte[bufferSize];
          int bytesRead = fis.read(buffer, 0, bufferSize);
          while (bytesRead > 0) {
            dos.write(buffer, 0, bufferSize);
            bytesAvailable = fis.available();
            bufferSize = Math.min(bytesAvailable, maxBufferSize);
            bytesRead = fis.read(buffer, 0, bufferSize);
          }
          dos.writeBytes("\r\n");
          dos.writeBytes("--" + "*****" + "--" + "\r\n");
          // getResponseCode sends the finished body and waits for the server. A code other than
          // 200 is only logged.
          int serverResponseCode = conn.getResponseCode();
          String serverResponseMessage = conn.getResponseMessage();
          Log.i("uploadFile", "HTTP Response is : " + serverResponseMessage + ": " + serverResponseCode);
          if (serverResponseCode == HttpURLConnection.HTTP_OK) {
            Log.d("File uploaded", "Sucessfully");
          }
          fis.close();
          dos.flush();
          dos.close();
        } catch (Exception e) {
          Log.d("uploadFile", "Error: " + e);
        }
      }
      return null;
    }
  }

  /**
   * Stores its arguments in fields during doInBackground, because onPostExecute runs later on the
   * main thread and needs them to start the next task.
   */
  public class GetSecretKey extends AsyncTask<String, Void, String> {

    Boolean response;
    String LOCAL_PATH_ENCRYPTION;
    String SERVER_URL;
    String USER_KEY;
    String GUID;

    @Override
    protected String doInBackground(String... strings) {
        Log.d("PATH get", strings[1]);
        Log.d("URL get", strings[2]);
        Log.d("GUID get", strings[0]);
        LOCAL_PATH_ENCRYPTION = strings[1];
        SERVER_URL = strings[2];
        USER_KEY = strings[3];
        GUID = strings[0];
        Log.d("GUID", GUID);
        response = ReactNativeEncryptPdfModule.isFileExistsOnServer(GUID, SERVER_URL, USER_KEY );
      return null;
    }

  @Override
  protected void onPostExecute(String result) {
    super.onPostExecute(result);
    File dir = new File(LOCAL_PATH_ENCRYPTION);
    // The directory has to exist before the new key file is created inside it.
    dir.mkdirs();
    File serverFile = new File(dir, "galdario.ser");
    if (response){
      Log.d("GetSecretKey", "response onPostExecute");
      Log.d("GUID", GUID);
      new DownloadSecretKey().execute(GUID,USER_KEY,SERVER_URL,LOCAL_PATH_ENCRYPTION);
    } else {
      try {
        Log.d("GetSecretKey", "else onPostExecute");
        KeyGenerator kg = KeyGenerator.getInstance("AES");
        kg.init(128);
        SecretKey sk  = kg.generateKey();
        FileOutputStream fileOutputStream = new FileOutputStream(serverFile);
        ObjectOutputStream outputStream = new ObjectOutputStream(fileOutputStream);
        outputStream.writeObject(sk);
        outputStream.flush();
        outputStream.close();
        fileOutputStream.close();
        new SetSecretKey().execute(GUID,LOCAL_PATH_ENCRYPTION,SERVER_URL,USER_KEY);
      } catch (FileNotFoundException e) {
        Log.d("FileNotFoundException", "occour while generating the secret key");
      } catch (IOException e) {
        Log.d("IOException", "occur while generating the secret key");
      } catch (NoSuchAlgorithmException e) {
        Log.d("IOException", "occur while generating the secret key");
      }
      Log.i("Message", "Generate AES key and serialize it file Created");
    }
    }
  }

  /**
   * Runs DownloadFromUrl off the main thread. The URL strings are passed in the order that method
   * declares.
   */
  public class DownloadSecretKey extends AsyncTask<String, Void, Void> {
    File pdfFile;
    Context context;

    @Override
    protected Void doInBackground(String... urls) {
      ReactNativeEncryptPdfModule.DownloadFromUrl(urls[0],urls[1],urls[2],urls[3]);
      return null;
    }
  }

  /**
   * Reads the whole response into memory before it opens the local file. A failed connection or
   * read therefore throws before the existing key file is touched. HttpURLConnection throws an
   * IOException from getInputStream for HTTP error codes, and this is logged.
   */
  public static void DownloadFromUrl(String GUID,String USER_KEY, String SERVERURL_PATH, String LOCAL_PATH_ENCRYPTION) {
    try {
      Log.d("DownloadFromUrl", "else onPostExecute");
      File dir = new File(LOCAL_PATH_ENCRYPTION);
      if (!dir.exists()) {
        dir.mkdirs();
      }
      // No separator is added between the parts. With server URL "S/", user key "u1" and GUID "g1"
      // the result is "S/pdf/u1/uploads/g1galdario.ser". The server URL therefore has to end with
      // "/". isFileExistsOnServer builds the same path.
      String SERVER_PATH = SERVERURL_PATH + "pdf/" + USER_KEY + "/uploads/" + GUID + "galdario.ser";
      URL url = new URL(SERVER_PATH);
      File serverfile = new File(dir, "galdario.ser");
      URLConnection connection = url.openConnection();
      InputStream input = connection.getInputStream();
      InputStream is = new BufferedInputStream(input);
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      byte[] buffer = new byte[5000];
      int len = 0;
      while ((len = is.read(buffer, 0, buffer.length)) != -1) {
        baos.write(buffer, 0, len);
      }
      is.close();
      try (FileOutputStream fos = new FileOutputStream(serverfile)) {
        fos.write(baos.toByteArray());
        fos.flush();
        fos.close();
      }
    } catch (IOException e) {
      Log.d("DownloadManager", "Error: " + e);
    }
  }

  /**
   * Sends a HEAD request and returns true only for status 200. setFollowRedirects is static, so it
   * turns off redirects for every HttpURLConnection in the process, and a redirect counts as "not
   * there". Any exception also returns false, which GetSecretKey reads as "no key on the server".
   */
  public static boolean isFileExistsOnServer( String GUID, String SERVER_URL, String USER_KEY){
    try {
      boolean isExists = false;
      String inputFile = SERVER_URL + "pdf/"+USER_KEY+"/uploads/"+GUID+"galdario.ser";
      URL url;
      HttpURLConnection.setFollowRedirects(false);
      url = new URL(inputFile);
      HttpURLConnection con = (HttpURLConnection) url.openConnection();
      con.setRequestMethod("HEAD");
      int responseCode = con.getResponseCode();
      if (responseCode == HttpURLConnection.HTTP_OK) {
        isExists = true;
      }
      return isExists;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Overwrites dst with the bytes of src. When both paths resolve to the same absolute path it
   * returns true without opening either file. Otherwise it returns true or throws.
   */
  public static boolean copyFile(File src, File dst) throws IOException {
    if (src.getAbsolutePath().equals(dst.getAbsolutePath())) {
      return true;
    }
    InputStream in = new FileInputStream(src);
    OutputStream out = new FileOutputStream(dst);
    byte[] buf = new byte[1024];
    int len;
    while ((len = in.read(buf)) > 0) {
      out.write(buf, 0, len);
    }
    in.close();
    out.close();
    return true;
  }

  /**
   * Encrypts the file in place. Ciphertext goes to a temp file under clientIdPath + "pdfs/", the
   * original is deleted, and the temp file takes its name, by rename or by copy. It uses the
   * provider's default transformation for "AES", as decryptFile does, so both must be changed
   * together. If there is no key file it does nothing. Errors are only logged and nothing is
   * returned to JS.
   */
  @ReactMethod
  public static void encryptPdfFile(String filePath, String clientIdPath) {
    Log.d("ENCRYPTION", "ENCRYPTION CALLED");
    try {
      Cipher cipher;
      SecretKey secretKey;
      String filename;
      String path;

      File inputFile = new File(filePath);
      Log.d("ENTER encryptPdfFile", "encryptPdfFile");
      Log.d("ENTER encryptPdfFile", clientIdPath);
      // clientIdPath must end with "/" and its "pdfs" subdirectory must already exist, or opening
      // the temp file fails with FileNotFoundException.
      path = clientIdPath + "pdfs/";
      File serverFile = new File(clientIdPath, "galdario.ser");
      Log.d("ServerFile Path", serverFile.toString());
      if (serverFile.exists()) {
        FileInputStream fileInputStream = new FileInputStream(serverFile);
        ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
        secretKey = (SecretKey) objectInputStream.readObject();
        if (secretKey != null) {
          cipher = Cipher.getInstance("AES");
          cipher.init(Cipher.ENCRYPT_MODE, secretKey);
          filename = inputFile.getName();
          Log.d("encryptPdfFile", filename);
          FileInputStream inputStream = new FileInputStream(inputFile);
          File outputFile = new File(path + "/tempEncoded"+".pdf");
          FileOutputStream outputStream = new FileOutputStream(outputFile);
          CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, cipher);
          byte[] bufferIn = new byte[1024];
          int read = 0;
          while ((read = inputStream.read(bufferIn)) != -1) {
            cipherOutputStream.write(bufferIn, 0, read);
          }
          cipherOutputStream.flush();
          // Closing the CipherOutputStream finishes the cipher and writes the final padded block.
          // This has to happen before the temp file replaces the original.
          cipherOutputStream.close();
          inputStream.close();
          objectInputStream.close();
          // The original is removed first, so the rename onto its path can succeed. If the rename
          // fails, copyFile writes the bytes to that path instead.
          inputFile.delete();
          File newPdf = new File(inputFile.toString());
          if (!outputFile.renameTo(newPdf)) {
            copyFile(outputFile, newPdf);
          }
          outputFile.delete();
        }
      }
    } catch (FileNotFoundException ee) {
      Log.d("FileNotFoundEception", "occour while encrypting pdf File");
    } catch (StreamCorruptedException ee) {
      Log.d("StreamCorrupted", "occour while encrypting pdf File");
    } catch (IOException ee) {
      Log.d("IOException", "occour while encrypting pdf File");
      ee.getMessage();
      ee.printStackTrace();
    } catch (ClassNotFoundException ee) {
      Log.d("ClassNotFoundException", "occour while encrypting pdf File");
    } catch (NoSuchAlgorithmException ee) {
      Log.d("NoSuchAlgorithmExc", "occour while encrypting pdf File");
    } catch (NoSuchPaddingException ee) {
      Log.d("NoSuchPaddingException", "occour while encrypting pdf File");
    } catch (InvalidKeyException ee) {
      Log.d("InvalidKeyException", "occour while encrypting pdf File");
    }
  }

  /**
   * Decrypts filePath into "tempdecoded.pdf" in the activity's files dir, the file that openPdf
   * passes to the reader. The callback always gets filePath and a copy of map. An "error" entry is
   * added when no key file exists, the key is null or any checked exception was caught.
   */
  @ReactMethod
  public void decryptFile(String filePath, String clientIdPath, ReadableMap map, Callback callback) throws JSONException {
    Log.d("DECRYPTFILE", "DECRYPT FILE CALLED");
    boolean decrypted = false;
    try {
      Cipher cipher;
      SecretKey secretKey;
      String filename;

      Log.d("ENTER DECRYPTFILE", "encryptPdfFile");
      Log.d("ENTER DECRYPTFILE", clientIdPath);

      Activity activity = getCurrentActivity();
      File inputFile = new File(filePath);
      File serverFile = new File(clientIdPath, "galdario.ser");
      Log.d("ServerFile Path decrypt", serverFile.toString());
      if (serverFile.exists()) {
        FileInputStream fileInputStream = new FileInputStream(serverFile);
        ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
        secretKey = (SecretKey) objectInputStream.readObject();
        if (secretKey != null) {
          cipher = Cipher.getInstance("AES");
          cipher.init(Cipher.DECRYPT_MODE, secretKey);
          filename = inputFile.getName();
          Log.d("decryptedfile name", filename);
          FileInputStream inputStream = new FileInputStream(inputFile);
          File outputFile = new File(activity.getFilesDir(), "/tempdecoded.pdf");
          FileOutputStream outputStream = new FileOutputStream(outputFile);
          CipherOutputStream cipherOutputStream = new CipherOutputStream( outputStream, cipher);
          byte[] bufferIn = new byte[1024];
          int read = 0;
          while ((read = inputStream.read(bufferIn)) != -1) {
            cipherOutputStream.write(bufferIn, 0, read);
          }
          cipherOutputStream.flush();
          outputStream.write(cipher.doFinal());
          cipherOutputStream.close();
          inputStream.close();
          objectInputStream.close();
          decrypted = true;
        }
      }
    } catch (FileNotFoundException ee) {
      Log.d("FileNotFoundException", "occur while decrypting pdf File");
    } catch (StreamCorruptedException ee) {
      Log.d("StreamCorrupted", " occur while decrypting pdf File");
    } catch (IOException ee) {
      Log.d("IOException", " occour while decrypting pdf File");
    } catch (ClassNotFoundException ee) {
      Log.d("ClassNotFoundException", " occur while decrypting pdf File");
    } catch (NoSuchAlgorithmException ee) {
      Log.d("NoSuchAlgorithm", " occur while decrypting pdf File");
    } catch (NoSuchPaddingException ee) {
      Log.d("NoSuchPaddingException", " occour while decrypting pdf File");
    } catch (InvalidKeyException ee) {
      Log.d("InvalidKeyException", " occour while decrypting pdf File");
    } catch (BadPaddingException | IllegalBlockSizeException ee) {
      Log.d("BadPaddingException", " occur while decrypting pdf File");
    }
    // Merging the input map returns the caller's own values to JS along with the result.
    WritableMap params = Arguments.createMap();
    params.merge(map);
    if (!decrypted) {
      params.putString("error", "decryption failed");
    }
    callback.invoke(filePath, params);
  }
}
