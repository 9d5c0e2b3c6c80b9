/*
 * React Native module named "UpgradeApp". It exports the app's version, its channel key, and
 * whether the app guide should be shown. It can also start or cancel an APK download by sending
 * intents to DownloadService. Progress goes back to JavaScript as "UPGRADE_PROGRESS" events
 * through a static context. Because that context is static, every instance shares the one from the
 * most recently constructed module.
 */
package com.jalravel.upgradeapp;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.jalravel.utils.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class UpgradeAppModule extends ReactContextBaseJavaModule {

    /**
     * The guide version stored in preferences is compared with this; raising it makes the guide
     * show again.
     */
    private static final int APP_GUIDE_VER = 1;

    /**
     * sendProgress relies on this, so it can only be used after at least one module has been
     * constructed.
     */
    private static ReactApplicationContext context;
    private String versionName = "1.0.0";
    private int versionCode = 1;
    private String channelKey = "default";
    private boolean showAppGuide = false;
    private static final String EVENT_NAME = "LOAD_PROGRESS";

    public UpgradeAppModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
        try {
            // If the package lookup throws, the default field values above stay in place and are
            // exported unchanged.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;

            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            channelKey = info.metaData.getString("XIJU_CHANNEL_KEY");
            // Both values come from manifest meta-data; versionName comes from the package info
            // instead.
            versionCode = info.metaData.getInt("XIJU_VERSION_CODE");

            // 旧版本升级上来且未记录引导页版本时，不展现引导页
            int guideVer = PreferencesUtils.getCacheAppGuideVer(reactContext);
            int oldVersionCode = PreferencesUtils.getCacheVersionCode(reactContext);
            // Example: an upgrade from stored version code 20 with no guide version stores 1 and
            // shows no guide. A fresh install has guide version 0 and old code 0, so showAppGuide
            // becomes true.
            if (guideVer == 0 && oldVersionCode > 17 && oldVersionCode < 22) {
                removeShowAppGuideFlag();
                guideVer = APP_GUIDE_VER;
            }
            //引导页版本变动，再次展现引导页
            if (guideVer != APP_GUIDE_VER) {
                showAppGuide = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Nonnull
    @Override
    public String getName() {
        return "UpgradeApp";
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        constants.put("versionName", versionName);
        constants.put("versionCode", versionCode);
        constants.put("channelKey", channelKey);
        constants.put("showAppGuide", showAppGuide);
        return constants;
    }

    @ReactMethod
    public void downloadAndInstallApk(String url, Promise promise) {
        Intent intent = new Intent(context.getApplicationContext(), DownloadService.class);
        intent.putExtra("url", url);
        context.startService(intent);
        // The promise resolves as soon as the service is started, not when the download or install
        // finishes.
        promise.resolve("aa");
    }
    @ReactMethod
    public void cancel() {
        Intent intent = new Intent(context.getApplicationContext(), DownloadService.class);
        intent.putExtra("cancel", "true");
        // Cancelling uses the same service, marked with the string "true" in the "cancel" extra.
        context.startService(intent);
    }

    public static void sendProgress(int progress) {
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("UPGRADE_PROGRESS", progress);
    }

    @ReactMethod
    public void removeShowAppGuideFlag() {
        PreferencesUtils.setCacheAppGuideVer(context, APP_GUIDE_VER);
    }
}
