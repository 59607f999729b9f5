/*
 * Registers one native module, RNReactLoggingModule, with React Native so JavaScript can call it;
 * the package adds no JavaScript modules and no view managers.
 */
package com.jalnotix.magpi;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.reactlibrary.RNReactLoggingModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RNReactLoggingPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new module instance is built for the context passed in, each time React asks this
        // package for its native modules.
        return Arrays.<NativeModule>asList(
            new RNReactLoggingModule(reactContext)
        );
    }

    public List<Class<? extends JavaScriptModule>> createJSModules() {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
