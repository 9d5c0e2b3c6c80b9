/*
 * Registers OpenSettingsModule with React Native. Each call hands the bridge a single module bound
 * to the given context and adds no views.
 */
package com.jalravel.opensettings;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * OpenSettings Native Package
 * 
 * 注册 OpenSettingsModule 到 React Native
 */
public class OpenSettingsPackage implements ReactPackage {

    @Nonnull
    @Override
    public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactContext) {
        // A new module is built on every call, so each React context gets its own instance.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new OpenSettingsModule(reactContext));
        return modules;
    }

    @Nonnull
    @Override
    public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactContext) {
        // No native UI components are provided.
        return Collections.emptyList();
    }
}
