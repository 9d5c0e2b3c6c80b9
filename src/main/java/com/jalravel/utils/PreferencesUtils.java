/*
 * Wraps one SharedPreferences file named "xiju_conf" with typed getters and setters for a launch
 * flag, cache and guide versions, a device id, splash ad info, and the restart time and count.
 * Every accessor goes through getSharedPreferences, which opens the file once and caches it in a
 * static field, so the context that reaches it first is the one kept. Each accessor catches any
 * exception, reports it through CrashReport.postCatchedException, and returns a default (true, 0
 * or null) instead of throwing. Writes use commit, so they finish synchronously on the calling
 * thread.
 */
package com.jalravel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreferencesUtils {
    private static PreferencesUtils utils;
   /**
    * Set only by initSharedPreferences, and read only when getSharedPreferences gets a null
    * context before the file has been cached.
    */
   private static  Context mContext;
    private static final String sharedPreferencesName = "xiju_conf";
    private static SharedPreferences shared;

    /**初始化 SharedPreferences*/
    public static void initSharedPreferences(Context context){
        // Once a context is stored, later calls do nothing, so the first caller's context is the
        // one kept.
        if(mContext !=null) return;
        mContext = context;
        getSharedPreferences(mContext);
    }

    public static SharedPreferences getSharedPreferences(Context context){
        // After the first call the context argument is ignored, so callers passing different
        // contexts all share the same cached instance.
        if(shared==null){
            if(context==null) shared = mContext.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
            else shared = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
        }
        return shared;
    }

    public static boolean isFirstLaunch(Context context){
        try {
            SharedPreferences preferences = getSharedPreferences(context);
            // A missing key defaults to true, so a fresh install reports a first launch until
            // setFirstLaunch writes false.
            return preferences.getBoolean("first_launch", true);
        } catch (Exception e) {
            try {
                CrashReport.postCatchedException(e);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // On failure this assumes a first launch, which matches the missing-key default.
            return true;
        }
    }

    public static void setFirstLaunch(Context context){
        try {
            SharedPreferences preferences = getSharedPreferences(context);
            // commit writes synchronously and returns a success flag, which this method does not
            // check.
            preferences.edit().putBoolean("first_launch", false).commit();
        } catch (Exception e) {
            try {
                CrashReport.postCatchedException(e);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static int getCacheVersionCode(Context context){
        try {
            SharedPreferences preferences = getSharedPreferences(context);
            // 0 is returned both when nothing has been stored and when reading fails.
            return preferences.getInt("cache_vercode", 0);
        } catch (Exception e) {
            try {
                CrashReport.postCatchedException(e);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return 0;
        }
    }

    public static void setCacheVersionCode(Context context, int versionCode){
        try {
            SharedPreferences preferences = getSharedPreferences(context);
            preferences.edit().putInt("cache_vercode", versionCode).commit();
        } catch (Exception e) {
            try {
                CrashReport.postCatchedException(e);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    public static int getCacheAppGuideVer(Context context){
        try {
            SharedPreferences preferences = getSharedPreferences(context);
            return preferences.getInt("cache_app_guide_ver", 0);
        } catch (Exception e) {
            try {
                CrashReport.postCatchedException(e);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return 0;
        }
    }

    public static void setCacheAppGuideVer(Context context, int version){
        try {
            SharedPreferences preferences = getSharedPreferences(context);
            preferences.edit().putInt("cache_app_guide_ver", version).commit();
        } catch (Exception e) {
            try {
                CrashReport.postCatchedException(e);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void remove(Context context, String key){
        try {
            SharedPreferences preferences = getSharedPreferences(context);
            preferences.edit().remove(key).commit();
        } catch (Exception e) {
            try {
                CrashReport.postCatchedException(e);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static String getDeviceUniqueId(Context context){
        try {
            SharedPreferences preferences = getSharedPreferences(context);
            // null means either that no id has been saved yet or that reading failed, so callers
            // must handle both cases.
            return preferences.getString("device_uniqueid", null);
        } catch (Exception e) {
            try {
                CrashReport.postCatchedException(e);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }

    public static void setDeviceUniqueId(Context context,String uniqueId){
        try {
            SharedPreferences preferences = getSharedPreferences(context);
            preferences.edit().putString("device_uniqueid", uniqueId).commit();
        } catch (Exception e) {
            try {
                CrashReport.postCatchedException(e);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @SuppressWarnings("rawtypes")
    public static void setSplashAdInfo(Context context, HashMap map){
        // A null map is skipped, which leaves any value stored earlier untouched.
        if(map==null) return;
        try {
            SharedPreferences preferences = getSharedPreferences(context);
            // The map is stored as JSON text; for example {"url":"a","time":3} is saved as one
            // string under "splash_ad_info".
            JSONObject jsonObject = new JSONObject(map);
            jsonObject.toString();
            preferences.edit().putString("splash_ad_info", jsonObject.toString()).commit();
        } catch (Exception e) {
            try {
                CrashReport.postCatchedException(e);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

	public static HashMap getSplashAdInfo(Context context){
        HashMap result = null;
        try {
            SharedPreferences preferences = getSharedPreferences(context);
            String json = preferences.getString("splash_ad_info", null);
            // When nothing is stored, this returns null rather than an empty map.
            if(json == null) return null;
            JSONObject jsonObject = new JSONObject(json);
            JSONArray names = jsonObject.names();
            // names() gives null for an object with no keys, so a stored "{}" also produces null.
            if(names==null) return null;
            result = new HashMap();
            for (int i = 0; i < names.length(); i++){
                String key = names.getString(i);
                // getString turns each value into text, so a number saved as 3 comes back as "3".
                String value = jsonObject.getString(key);
                result.put(key,value);
            }
            return result;
        } catch (Exception e) {
            try {
                CrashReport.postCatchedException(e);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // If parsing fails partway, the partly filled map is returned, or null if the failure
            // came before the map was created.
            return result;
        }
    }

    public static long getAppLastRestartTime(Context context) {
        try {
            SharedPreferences preferences = getSharedPreferences(context);
            // The time is kept as a long, and 0 means nothing has been saved.
            return preferences.getLong("last_restart_time", 0);
        } catch (Exception e) {
            try {
                CrashReport.postCatchedException(e);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return 0;
        }
    }

    public static void saveAppLastRestartTime(Context context, long lastTime) {
        try {
            SharedPreferences preferences = getSharedPreferences(context);
            preferences.edit().putLong("last_restart_time", lastTime).commit();
        } catch (Exception e) {
            try {
                CrashReport.postCatchedException(e);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static int getAppRestartCount(Context context) {
        try {
            SharedPreferences preferences = getSharedPreferences(context);
            return preferences.getInt("app_restart_count", 0);
        } catch (Exception e) {
            try {
                CrashReport.postCatchedException(e);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return 0;
        }
    }

    public static void saveAppRestartCount(Context context, int count) {
        try {
            SharedPreferences preferences = getSharedPreferences(context);
            // The count is stored exactly as given; any incrementing is left to the caller.
            preferences.edit().putInt("app_restart_count", count).commit();
        } catch (Exception e) {
            try {
                CrashReport.postCatchedException(e);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
