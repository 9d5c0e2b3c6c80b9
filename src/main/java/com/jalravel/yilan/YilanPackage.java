/*
 * Registers the Yilan integration with React Native. It supplies one native module and two view
 * managers, each created once per call with the given context.
 */
package com.jalravel.yilan;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class YilanPackage implements ReactPackage {
    @Nonnull
    @Override
    public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();

        // Constructing the module is what installs the SDK listeners, so this call also hooks up
        // player and click events.
        modules.add(new YilanModule(reactContext));
        return modules;
    }

    @Nonnull
    @Override
    public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactContext) {
        List<ViewManager> modules = new ArrayList<>();

        modules.add(new YilanFeedFragment());
        modules.add(new YilanKsLittleFragment());
        return modules;
    }
}
