/* React Native stand-in (stubs/): the served react-android needs Android native libraries that the JVM cannot load. */
package com.facebook.react.bridge;

import java.util.ArrayList;

/** A bridge array held in plain Java. */
public class WritableNativeArray extends ArrayList<Object> implements WritableArray {
  @Override
  public void pushString(String value) {
    add(value);
  }
}
