/* React Native stand-in (stubs/): the served react-android needs Android native libraries that the JVM cannot load. */
package com.facebook.react;

import android.os.Bundle;

import androidx.activity.ComponentActivity;

/** Starts the app's host and runs the main component that the subclass names. */
public abstract class ReactActivity extends ComponentActivity {

  protected String getMainComponentName() {
    return null;
  }

  /**
   * Unlike this, React Native resumes the host in onResume and sets a root view.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager()
        .onHostResume(this, getMainComponentName());
  }
}
