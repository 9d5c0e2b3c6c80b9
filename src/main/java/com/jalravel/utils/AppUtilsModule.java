package com.jalravel.utils;

import android.util.DisplayMetrics;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Device facts for JS as constants: an id made once per install and kept in the preferences, and
 * the screen resolution as "width*height" in pixels.
 */
public class AppUtilsModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext context;

    public AppUtilsModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }

    @Nonnull
    @Override
    public String getName() {
        return "AppUtils";
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // The id is created on the first call that finds no stored value and is reused afterwards.
        // It changes only if the stored preference is lost.
        String uniqueId = PreferencesUtils.getDeviceUniqueId(context);
        if (uniqueId == null) {
            uniqueId = UUID.randomUUID().toString();
            PreferencesUtils.setDeviceUniqueId(context, uniqueId);
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        final Map<String, Object> constants = new HashMap<>();
        constants.put("deviceUniqueId", uniqueId);
        // The size is in pixels, not dp, for example "1080*2340", and is read each time the
        // constants are built.
        constants.put("resolution", metrics.widthPixels + "*" + metrics.heightPixels);
        return constants;
    }
}
