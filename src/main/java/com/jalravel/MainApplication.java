package com.jalravel;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.jalravel.ad.AdInit;
import com.jalravel.ad.bd.BdAdManager;
import com.jalravel.appconf.AppConfigPackage;
import com.jalravel.exposed.NativeExposedPackage;
import com.jalravel.opensettings.OpenSettingsPackage;
import com.jalravel.push.PushPackage;
import com.jalravel.tbs.TbsManager;
import com.jalravel.upgradeapp.UpgradeAppPackage;
import com.jalravel.utils.PreferencesUtils;
import com.jalravel.wxapi.WXPayPackage;
import com.jalravel.yilan.YilanPackage;

import java.util.Arrays;
import java.util.List;

/**
 * The app's Application: its React Native host lists the native packages JS can reach.
 */
public class MainApplication extends Application implements ReactApplication {

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            // Each package here adds its modules and views to the bridge. A package left out
            // leaves its JS module undefined.
            return Arrays.<ReactPackage>asList(
                    new OpenSettingsPackage(),
                    new NativeExposedPackage(),
                    new AppPackage(),
                    new WXPayPackage(),
                    new UpgradeAppPackage(),
                    new AppConfigPackage(),
                    new PushPackage(),
                    new YilanPackage()
            );
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Preferences are set up first, on every process start, before the SDK inits below.
        PreferencesUtils.initSharedPreferences(this);
        TbsManager.init(this);
        BdAdManager.init(this);
        // AdInit.init must run on the main thread, and Application.onCreate runs there.
        AdInit.init(this);
    }
}
