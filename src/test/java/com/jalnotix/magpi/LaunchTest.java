/*
 * Launches MainActivity under Robolectric and checks one start-up path end to end. It checks the
 * themed window with a transparent status bar and a splash dialog holding the R.id.splash view. It
 * then reaches the React context through the application's host, expects this activity to be
 * current and three native modules to be registered, and finally checks that hiding through
 * SplashScreenModule closes that same dialog.
 */
package com.jalnotix.magpi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ReactContext;
import com.reactlibrary.RNReactLoggingModule;

import org.devio.rn.splashscreen.SplashScreenModule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
  @Test
  public void launchShowsSplashRegistersModulesAndHideClosesSplash() {
    MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    assertEquals(R.style.AppTheme, activity.getThemeResId());
    assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
    // Taken straight after setup, so the most recent dialog is the one opened during launch; the
    // same object is checked again after hide.
    Dialog splash = ShadowDialog.getLatestDialog();
    assertTrue(splash.isShowing());
    assertNotNull(splash.findViewById(R.id.splash));
    System.out.println("Splash dialog showing: " + splash.isShowing());

    ReactContext context = ((ReactApplication) activity.getApplication()).getReactNativeHost()
        .getReactInstanceManager().getCurrentReactContext();
    assertEquals(activity, context.getCurrentActivity());
    assertNotNull(context.getNativeModule(ReactNativeMupdfModule.class));
    assertNotNull(context.getNativeModule(ReactNativeEncryptPdfModule.class));
    assertNotNull(context.getNativeModule(RNReactLoggingModule.class));
    context.getNativeModule(SplashScreenModule.class).hide();
    assertFalse(splash.isShowing());
  }
}
