package com.jalravel;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.jalravel.ad.AdModule;
import com.jalravel.ad.AdViewManager;
import com.jalravel.ad.XiluAdModule;
import com.jalravel.ad.XiluNativeAdViewManager;
import com.jalravel.permission.PermissionModule;
import com.jalravel.utils.AppUtilsModule;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Registers the app's own modules and view managers that have no package of their own.
 */
public class AppPackage implements ReactPackage {
    /**
     * Modules are built fresh for each React context, and JS reaches each one by its getName, so
     * no two modules listed here may share a name.
     */
    @Nonnull
    @Override
    public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new PermissionModule(reactContext));
        modules.add(new AppUtilsModule(reactContext));
        modules.add(new XiluAdModule(reactContext));
        modules.add(new AdModule(reactContext));
        return modules;
    }

    @Nonnull
    @Override
    public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactContext) {
        // Both ad views are registered only through this list; a manager left out here has no
        // matching JS component.
        List<ViewManager> managers = new ArrayList<>();
        managers.add(new AdViewManager(reactContext));
        managers.add(new XiluNativeAdViewManager(reactContext));
        return managers;
    }
}
