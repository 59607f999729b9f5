/* React Native stand-in (stubs/): the served react-android needs Android native libraries that the JVM cannot load. */
package com.facebook.react;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import java.util.ArrayList;
import java.util.List;

/** Builds one ReactApplicationContext with every package's native modules; no JavaScript runs. */
public class ReactInstanceManager {
  private final ReactApplicationContext mContext;

  /**
   * Modules are built at once, so getCurrentReactContext is never null; React Native builds the
   * context in the background and returns null until it is done.
   */
  ReactInstanceManager(Context context, List<ReactPackage> packages) {
    mContext = new ReactApplicationContext(context);
    List<String> names = new ArrayList<>();
    for (ReactPackage reactPackage : packages) {
      for (NativeModule module : reactPackage.createNativeModules(mContext)) {
        mContext.addNativeModule(module);
        names.add(module.getName());
      }
    }
    System.out.println("React host: native modules " + names);
  }

  public ReactContext getCurrentReactContext() {
    return mContext;
  }

  void onHostResume(Activity activity, String mainComponentName) {
    mContext.setCurrentActivity(activity);
    System.out.println("React host: running main component '" + mainComponentName + "'");
  }
}
