/*
 * Hosts the React Native screen: on creation it applies the app theme, shows the launch-screen
 * layout and splash screen, starts the React activity, and enables edge-to-edge drawing on API 35
 * and later, while getMainComponentName picks the JavaScript component to render.
 */
package com.jalnotix.magpi;

import android.os.Build;
import android.os.Bundle;

import androidx.activity.EdgeToEdge;

import com.facebook.react.ReactActivity;

import org.devio.rn.splashscreen.SplashScreen;

public class MainActivity extends ReactActivity {

  private static final int REQUEST_FOREGROUND_SERVICE_PERMISSION = 1001;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
  
  // Theme, launch layout and splash are set before super.onCreate, so the splash is in place
  // before ReactActivity sets up its React delegate.
  setTheme(R.style.AppTheme);
  setContentView(R.layout.launch_screen);
  SplashScreen.show(this);
  super.onCreate(savedInstanceState);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
      EdgeToEdge.enable(this);
    }

  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == REQUEST_FOREGROUND_SERVICE_PERMISSION && grantResults.length > 0) {
      int result = grantResults[0];
    }
  }

  /**
   * Returns the name of the main component registered from JavaScript. This is
   * used to schedule
   * rendering of the component.
   */
  @Override
  protected String getMainComponentName() {
    return "Galdario";
  }

}
