/*
 * Holds the notification that opened the app in a static map until the JavaScript side, which
 * reaches this module under the name PushEntry, asks for it. Native code calls setEntryInfo with
 * the message fields, and getEntryPush hands that map over once and then clears it.
 */
package com.jalravel.push;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

public class PushModule extends ReactContextBaseJavaModule {
  private static ReactApplicationContext context;

  private static Map entryInfo;

  public PushModule(@Nonnull  ReactApplicationContext context) {
    super(context);
    PushModule.context = context;
  }

  public static void setEntryInfo(String title, String body, Map<String, String> extras) {
    entryInfo = new HashMap<>();
    entryInfo.put("type", "notification");
    entryInfo.put("title", title);
    entryInfo.put("body", body);
    entryInfo.put("extras", extras);
    entryInfo.put("actionIdentifier", "opened");
  }

  @Nonnull
  @Override
  public String getName() {
    return "PushEntry";
  }

  @ReactMethod
  public void getEntryPush(Promise promise) {
    if (entryInfo != null) {
      promise.resolve(Arguments.makeNativeMap(entryInfo));
      // Cleared after resolving so a later call resolves null rather than replaying the same
      // notification.
      entryInfo = null;
    } else {
      promise.resolve(null);
    }
  }
}
