/* React Native stand-in (stubs/): the served react-android needs Android native libraries that the JVM cannot load. */
package com.facebook.react.bridge;

import android.app.Activity;

/** Base of the native modules: each holds the shared context. */
public abstract class ReactContextBaseJavaModule implements NativeModule {
  private final ReactApplicationContext mReactApplicationContext;

  public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
    mReactApplicationContext = reactContext;
  }

  protected final Activity getCurrentActivity() {
    return mReactApplicationContext.getCurrentActivity();
  }
}
