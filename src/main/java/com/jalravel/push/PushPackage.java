/*
 * Registers one PushModule with React Native for each application context it is given and adds no
 * view managers.
 */
package com.jalravel.push;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

public class PushPackage implements ReactPackage {
  @Nonnull
  @Override
  public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext context) {
    // Each call creates a new PushModule, but every instance reads the same static entry data, so
    // the pending notification survives a context rebuild.
    List<NativeModule> modules = new ArrayList<>();
    modules.add(new PushModule(context));
    return modules;
  }

  @Nonnull
  @Override
  public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext context) {
    return Collections.emptyList();
  }
}
