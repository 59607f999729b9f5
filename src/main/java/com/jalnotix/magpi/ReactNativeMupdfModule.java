/*
 * Bridges JS to Android for a reader-active flag and older app values kept in SharedPreferences: a
 * login flag, a GUID and a push token. It also caches an offline catalog string with Java
 * serialization and starts the PDF reader, the YouTube player and a chooser for mailing log files.
 * Every method takes getCurrentActivity() and needs an activity to be attached. openPdf relies on
 * decryptFile in the encryption module having already written tempdecoded.pdf to the same files
 * dir.
 */
package com.jalnotix.magpi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.artifex.mupdf.mini.DocumentActivity;
import com.artifex.mupdf.mini.YoutubeVideoActivity;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReactNativeMupdfModule extends ReactContextBaseJavaModule {
  /**
   * Set again on every offline read. The two offline methods are synchronized on the module, so
   * only one of them uses the field at a time.
   */
  private ObjectInputStream objectIn;

  public ReactNativeMupdfModule(ReactApplicationContext reactContext) {
      super(reactContext);
  }

  @Nonnull
  @Override
  public String getName() {
   return "ReactNativeMupdfModule";
  }

  /**
   * Resolves false when the flag has never been stored. This module only ever writes false to it,
   * in setPDFReadingActiveStatus.
   */
  @ReactMethod
  public void loadData(Promise promise ) {
     Activity activity = getCurrentActivity();
     SharedPreferences sharedPreferences = activity.getSharedPreferences("ReaderDocument", Context.MODE_PRIVATE);
      Boolean isPDFReadingActive = sharedPreferences.getBoolean("isPDFReadingActive", false);
      promise.resolve(isPDFReadingActive);
  }

  @ReactMethod
  public void setPDFReadingActiveStatus( Promise promise ) {
    Activity activity = getCurrentActivity();
    SharedPreferences sharedPreferences = activity.getSharedPreferences("ReaderDocument", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putBoolean("isPDFReadingActive", false);
    editor.apply();
    promise.resolve(true);
  }


  /**
   * The flag is stored as an int. Only 1 counts as signed in, and a missing key reads as 0, so the
   * result is false.
   */
  @ReactMethod
  public void getOldUserSignInStatus(Promise promise) {
    Activity activity = getCurrentActivity();
    SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
    int oldUserStatus = sharedPreferences.getInt( "isLogin", 0);
    boolean isOldUserSignIn = oldUserStatus == 1;
    promise.resolve(isOldUserSignIn);
  }


  /**
   * Resolves an empty string when no "guid" entry exists. The full preference map is logged first.
   */
  @ReactMethod
  public void getGUID(Promise promise) {
      Activity activity = getCurrentActivity();
      SharedPreferences sharedPreferences = activity.getSharedPreferences("OneComAppPrefs", Context.MODE_PRIVATE);
      Map<String, ?> prefMap = sharedPreferences.getAll();
      Log.d("oldGUID", prefMap.toString());
      String oldGUID = sharedPreferences.getString("guid", "");
      Log.d("oldGUID", oldGUID);
      promise.resolve(oldGUID);
  }

  @ReactMethod
  public void getPushToken(Promise promise) {
      Activity activity = getCurrentActivity();
      SharedPreferences sharedPreferences = activity.getSharedPreferences("PushToken", Context.MODE_PRIVATE);
      String oldPushToken = sharedPreferences.getString("pushToken", "");
      Log.d("oldGpushToken", oldPushToken);
      promise.resolve(oldPushToken);
  }

  /**
   * Writes data as a serialized String object, not plain text, and replaces any earlier file.
   * getOfflineDataForPhone reads it back with readObject. Failures are only logged.
   */
  @ReactMethod
  public synchronized void saveDataAsOfflineForPhone( String data, String filePath) {
      ObjectOutputStream oos;
      try {
       FileOutputStream fos = new FileOutputStream(filePath +"/magazinesForPhone.ser");
       oos = new ObjectOutputStream(fos);
       oos.writeObject(data);
       oos.close();
       fos.close();
      } catch (IOException e) {
       Log.e("OneComsOfflineManager", "saving data in offline mode for phone");
       e.printStackTrace();
      }
  }

  /**
   * Always resolves the promise and never rejects it. The result is the stored string, or "" when
   * the file is missing or unreadable or holds null.
   */
  @ReactMethod
  public synchronized void getOfflineDataForPhone(String filePath, Promise promise) {
      String mags = "";
      Log.d("The filePath is", filePath);
      try (FileInputStream fis = new FileInputStream(filePath + "/magazinesForPhone.ser")) {
          objectIn = new ObjectInputStream(fis);
          mags = (String)objectIn.readObject();
          if(mags != null) {
              promise.resolve(mags);
              return;
          } else {
              mags = "";
          }
      }
      catch(IOException ioe){
          Log.e("OneComsOfflineManager", "getting data in offline mode for phone");
          ioe.printStackTrace();
      } catch (ClassNotFoundException e) {
          Log.e("OneComsOfflineManager", "getting data in offline mode for phone");
          e.printStackTrace();
      }
      promise.resolve(mags);
  }

  /**
   * Expects a JSON array of objects and keeps only the first key of each. For example
   * [{"a":"1"},{"b":"2"}] gives {a=1, b=2}. A later duplicate key replaces an earlier one. A parse
   * error returns the entries collected up to that point.
   */
  public HashMap<String, String> convertToHashMap(String data) {
     HashMap<String, String> map = new HashMap<>();
     try {
      JSONArray arr = new JSONArray(data);
      for (int i = 0; i < arr.length(); i++) {
          JSONObject jsonObject = arr.getJSONObject(i);
          String key = (String) jsonObject.names().get(0);
          map.put(key, jsonObject.getString(key));
      }
     } catch (JSONException e) {
      e.printStackTrace();
     }
     return map;
  }

  /**
   * Builds the folder path by dropping the last two segments and the empty first segment of an
   * absolute pdfPath. For example "/s/x/mags/issue/f.pdf" splits into 6 parts, i runs from 1 to 3,
   * and the result is "/s/x/mags/". The reader gets the decrypted temp file as its data and the
   * original path as "file".
   */
  @ReactMethod
  public void openPdf(String pdfPath,int pageNo, ReadableMap map, String pushToken,String guid,
                      String userKey,String serverURL, String screen, Callback callback ) {
    Log.d("The magzine name ", "here to open pdf" + map);
    Log.d("The push token ", "push token " + pushToken);
    Log.d("The guid ", "guid  " + guid);
    Log.d("The userKey ", "userKey " + userKey);
    Log.d("The serverURL ", "serverURL  " + serverURL);
    String folderPathlocations[] = pdfPath.split("/");
    Log.d("The pdf path is", ""+folderPathlocations);
    String magName = map.getString("productName");
    Log.d("The magzine name ", magName);
    String pdfFolder = "";
    for (int i = 1; i < folderPathlocations.length - 2; i++) {
        pdfFolder = pdfFolder.concat("/" + folderPathlocations[i]);
    }
    String pdfPathString = pdfFolder.concat("/");
    Log.d("The pdf path is", pdfPathString);
    Activity activity = getCurrentActivity();
    Uri tempDecodedUri= Uri.parse(activity.getFilesDir() +"/tempdecoded.pdf");
    Intent intent = new Intent(activity, DocumentActivity.class);
    intent.setAction(Intent.ACTION_VIEW);
    intent.setData(tempDecodedUri);
    intent.putExtra("file", pdfPath);
    intent.putExtra("folderPath", pdfPathString);
    intent.putExtra("magName", map.getString("productName"));
    intent.putExtra("magId", map.getString("productId"));
    intent.putExtra("pageno", pageNo);
    intent.putExtra("pushToken", pushToken);
    intent.putExtra("guid", guid);
    intent.putExtra("userKey", userKey);
    intent.putExtra("serverURL", serverURL);
    intent.putExtra("magId", map.getString("productId"));
    // If "freeflow" is absent or lacks a field, the exception is caught and that extra falls back
    // to "0".
    try {
        intent.putExtra("pdfId", map.getMap("freeflow").getString("id"));
    } catch (Exception e) {
        intent.putExtra("pdfId", "0");
    }

    try {
        intent.putExtra("ff_pages", map.getMap("freeflow").getString("ff_pages"));
    } catch (Exception e) {
        intent.putExtra("ff_pages", "0");
    }
    intent.putExtra("screen", screen);
    activity.startActivity(intent);
    // The callback fires as soon as the activity has been started, not when the reader closes.
    callback.invoke("show pdf complete");
  }

  @ReactMethod
  public void playYoutubeVideo( String youtubeVideoUrl ) {
      Activity activity = getCurrentActivity();
      Intent intent = new Intent(activity, YoutubeVideoActivity.class);
      System.out.println("youtube url=="+youtubeVideoUrl);
      intent.putExtra("mUrl",youtubeVideoUrl);
      activity.startActivity(intent);
  }

  /**
   * Shares the log file through a FileProvider whose authority is the package name. The file must
   * lie under a path configured for that provider; otherwise getUriForFile throws, and the
   * exception is only printed. Read permission on the URI is granted to the mail app that is
   * chosen.
   */
  @ReactMethod
  public void sendLogs( String logFilePath, String body, String emailTitle) {
      Activity activity = getCurrentActivity();
      System.out.println("errorrr===");
      try {
       System.out.println("11errorrr===");
       File fileLocation = new File(logFilePath);
       Uri path = FileProvider.getUriForFile(activity, activity.getPackageName(), fileLocation);
       String osVersion = System.getProperty("os.version");
       Intent sendMailIntent = new Intent(Intent.ACTION_SEND);
       sendMailIntent.setType("text/plain");
       sendMailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@magazines.example"});
       sendMailIntent.putExtra(Intent.EXTRA_TEXT, body);
       sendMailIntent.putExtra(Intent.EXTRA_SUBJECT, emailTitle + " - Logs Attachment");
       sendMailIntent.putExtra(Intent.EXTRA_STREAM, path);
       sendMailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
       activity.startActivityForResult(Intent.createChooser(sendMailIntent, "Send mail..."), 12);
       System.out.println("22errorrr===");
      } catch (Exception e) {
       System.out.println("errorrr==="+e.getMessage());
       System.out.println("33errorrr===");
       e.printStackTrace();
      }
  }
}
