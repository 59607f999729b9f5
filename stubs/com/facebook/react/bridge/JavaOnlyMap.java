/* React Native stand-in (stubs/): the served react-android needs Android native libraries that the JVM cannot load. */
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Map;

/** A bridge map held in plain Java. */
public class JavaOnlyMap extends HashMap<String, Object> implements WritableMap {
  @Override
  public String getString(String name) {
    return (String) get(name);
  }

  @Override
  public ReadableMap getMap(String name) {
    return (ReadableMap) get(name);
  }

  @Override
  public void putString(String key, String value) {
    put(key, value);
  }

  @Override
  public void putMap(String key, ReadableMap value) {
    put(key, value);
  }

  @Override
  public void merge(ReadableMap source) {
    putAll((Map<String, Object>) source);
  }
}
