/*
 * Keeps the last seen app version and a set of initer class names in one private SharedPreferences
 * file, so InitCenter can skip rescanning while the version is unchanged. isNewVersion compares
 * the stored and installed versions and stages the installed ones in static fields. updateVersion
 * persists only what was staged, so it records something only after isNewVersion has returned
 * true.
 */
package com.jaldavan.sdk.shell.initer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class PackageUtils {
    public static final String INITCOMPONENTS_MAP = "INITCOMPONENTS_MAP";
    private static final String LAST_VERSION_NAME = "LAST_VERSION_NAME";
    private static final String LAST_VERSION_CODE = "LAST_VERSION_CODE";
    private static final String SP_INITCOMPONENTS_CACHE = "SP_INITCOMPONENTS_CACHE";

    private static String NEW_VERSION_NAME;
    private static int NEW_VERSION_CODE;

    /**
     * Returns false only when the stored name and code match the app's current version name and
     * code. Otherwise it stages them for updateVersion and returns true.
     */
    public static boolean isNewVersion(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_INITCOMPONENTS_CACHE, Context.MODE_PRIVATE);
        String lastNames = sharedPreferences.getString(LAST_VERSION_NAME, null);
        // The defaults null and -1 make a first run count as a new version.
        int lastCodes = sharedPreferences.getInt(LAST_VERSION_CODE, -1);

        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Returns true without staging any new values.
            return true;
        }
        // E.g. stored 1.2/12 against installed 1.2/13 fails on the code, so 1.2 and 13 are staged;
        // a null versionName always counts as new.
        if (packageInfo.versionName != null && packageInfo.versionName.equals(lastNames) && packageInfo.versionCode == lastCodes) return false;

        NEW_VERSION_NAME = packageInfo.versionName;
        NEW_VERSION_CODE = packageInfo.versionCode;
        return true;
    }

    public static void updateVersion(Context context) {
        // A versionCode of 0 is never stored, so such an app reports a new version on every check.
        if (TextUtils.isEmpty(NEW_VERSION_NAME) || 0 == NEW_VERSION_CODE) return;
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_INITCOMPONENTS_CACHE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(LAST_VERSION_NAME, NEW_VERSION_NAME);
        edit.putInt(LAST_VERSION_CODE, NEW_VERSION_CODE);
        edit.apply();
    }

    public static void put(Context context, String key, Set<String> list) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_INITCOMPONENTS_CACHE, Context.MODE_PRIVATE);
        sharedPreferences.edit().putStringSet(key, list).apply();
    }

    public static Set<String> get(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_INITCOMPONENTS_CACHE, Context.MODE_PRIVATE);
        // Copied so callers can change the result without touching the stored set; an absent key
        // gives an empty set, never null.
        return new HashSet<>(sharedPreferences.getStringSet(key, new HashSet<>()));
    }
}
