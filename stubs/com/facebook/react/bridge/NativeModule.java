/* React Native stand-in (stubs/): the served react-android needs Android native libraries that the JVM cannot load. */
package com.facebook.react.bridge;

public interface NativeModule {
  String getName();
}
