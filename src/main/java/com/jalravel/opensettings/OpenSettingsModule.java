/*
 * Exposes a React Native module named OpenSettings with one method callable from JavaScript, which
 * opens the system location settings screen from the current activity and reports the outcome
 * through a callback.
 */
package com.jalravel.opensettings;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import javax.annotation.Nonnull;

/**
 * 打开系统设置的 Native Module
 */
public class OpenSettingsModule extends ReactContextBaseJavaModule {

    public OpenSettingsModule(@Nonnull ReactApplicationContext context) {
        super(context);
    }

    @Nonnull
    @Override
    public String getName() {
        // JavaScript finds the module by this string, so renaming it breaks callers.
        return "OpenSettings";
    }

    /**
     * 打开定位设置页面
     * 直接调用系统定位设置界面
     *
     * @param callback 回调函数，参数为成功状态
     */
    @ReactMethod
    public void openLocationSettings(Callback callback) {
        // Without a foreground activity there is nothing to start the settings screen from, so the
        // callback gets false.
        Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            callback.invoke(false);
            return;
        }

        try {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            currentActivity.startActivity(intent);
            callback.invoke(true);
        } catch (Exception e) {
            callback.invoke(e.getMessage());
        }
    }

  }
