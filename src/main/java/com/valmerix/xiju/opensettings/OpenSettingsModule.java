/*
 * Lets JavaScript, through a native module named "OpenSettings", open the system location settings
 * screen. The callback gets false when no Activity is current and true once the settings screen
 * has been started. If starting it throws, the callback gets the exception message instead.
 */
package com.valmerix.xiju.opensettings;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import javax.annotation.Nonnull;

@SuppressWarnings("unused")
public class OpenSettingsModule extends ReactContextBaseJavaModule {
    @ReactMethod
    public void openLocationSettings(Callback callback) {
        Activity activity = this.getCurrentActivity();
        if (activity == null) {
            callback.invoke(false);
            return;
        }
        try {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            activity.startActivity(intent);
            callback.invoke(true);
        } catch (Exception e) {
            // The callback argument can be a boolean or a string, so JavaScript callers must check
            // its type.
            callback.invoke(e.getMessage());
        }
    }

    public OpenSettingsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nonnull
    @Override
    public String getName() {
        return "OpenSettings";
    }
}
