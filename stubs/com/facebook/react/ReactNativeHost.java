/* React Native stand-in (stubs/): the served react-android needs Android native libraries that the JVM cannot load. */
package com.facebook.react;

import android.app.Application;

import java.util.List;

/** Holds the app's packages and the one instance manager built from them. */
public abstract class ReactNativeHost {
  private final Application mApplication;
  private ReactInstanceManager mReactInstanceManager;

  protected ReactNativeHost(Application application) {
    mApplication = application;
  }

  public ReactInstanceManager getReactInstanceManager() {
    if (mReactInstanceManager == null) {
      // Only getPackages is read; React Native also reads getUseDeveloperSupport here.
      mReactInstanceManager = new ReactInstanceManager(mApplication, getPackages());
    }
    return mReactInstanceManager;
  }

  public abstract boolean getUseDeveloperSupport();

  protected abstract List<ReactPackage> getPackages();
}
