/*
 * React Native module named "AppConf" whose one method asks the user to accept the agreement once.
 * A stored preference flag decides whether the dialog is shown. The JavaScript promise resolves
 * true either immediately or when the user taps approve.
 */
package com.jalravel.appconf;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.jalravel.dialog.FirstArgeementDialog;
import com.jalravel.utils.PreferencesUtils;

import javax.annotation.Nonnull;

public class AppConfigModule extends ReactContextBaseJavaModule {
    private ReactApplicationContext context;

    public AppConfigModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }

    @Nonnull
    @Override
    public String getName() {
        return "AppConf";
    }

    @ReactMethod
    public void approveAgreement(Promise promise) {
        // Any exception in this block goes to the reject path with code E_APPROVE_AGREEMENT,
        // including a failed package lookup or an app with no meta-data bundle.
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            appInfo.metaData.getString("XIJU_CHANNEL_KEY");

            SharedPreferences sharedPreferences = PreferencesUtils.getSharedPreferences(context);
            if (sharedPreferences.getBoolean("approveAgreement", false) == false) {
                FirstArgeementDialog dialog = new FirstArgeementDialog(getCurrentActivity());
                dialog.setCallback(new FirstArgeementDialog.Callback() {
                    @Override
                    public void onApproveClick() {
                        SharedPreferences sharedPreferences = PreferencesUtils.getSharedPreferences(context);
                        // commit writes synchronously, so the flag is stored before the promise
                        // resolves and later calls skip the dialog.
                        sharedPreferences.edit().putBoolean("approveAgreement", true).commit();
                        promise.resolve(true);
                    }
                });
                dialog.show();
                // Returning here leaves the promise to the dialog callback; falling through would
                // resolve it before the user approves.
                return;
            }
        } catch (Exception e) {
            promise.reject("E_APPROVE_AGREEMENT", e.getMessage());
            return;
        }
        promise.resolve(true);
    }
}
