/*
 * Registers the encryption module and the reader module with React Native; it adds no view
 * managers.
 */
package com.jalnotix.magpi;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

public class ReactNativeEncryptPdfPackage implements ReactPackage {

  @Nonnull
  @Override
  public List<NativeModule> createNativeModules( @Nonnull ReactApplicationContext reactContext) {
      // A new list is built on each call, so each React context gets its own module instances.
      List<NativeModule> modules = new ArrayList<>();
      modules.add(new   ReactNativeEncryptPdfModule(reactContext));
      modules.add(new ReactNativeMupdfModule(reactContext));
      return modules;
  }

  @Nonnull
  @Override
  public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }

}
