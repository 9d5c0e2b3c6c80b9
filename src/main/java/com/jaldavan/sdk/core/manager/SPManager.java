/*
 * Thin wrapper over SharedPreferences. init must supply a Context first; until then, reads return
 * their defaults (null, false or defValue) and writes are dropped. A file name maps to preferences
 * named "com.jaldavan.sdk." plus that name, and null maps to "com.jaldavan.sdk". Each operation
 * catches exceptions, prints them and falls back to the default. Writes use apply, which updates
 * memory at once and commits to disk asynchronously.
 */
package com.jaldavan.sdk.core.manager;

import android.content.Context;
import android.content.SharedPreferences;

public class SPManager {
    private  static SPManager INSTANCE ;
    /**
     * Static and shared by all callers; a later init call replaces it.
     */
    private static Context mContext;

    private SPManager() { }

    public static SPManager getInstance() {
        if (INSTANCE == null) {
            synchronized (SPManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SPManager();
                }
            }
        }
        return INSTANCE;
    }

    public static void init(Context context) {
        mContext = context;
    }

    private SharedPreferences getSharedPreferences(String file) {
        if(mContext == null){
            // Null here is what turns every read into its default and every write into a no-op.
            return null;
        }
        if (file == null) {
            return mContext.getSharedPreferences("com.jaldavan.sdk", Context.MODE_PRIVATE);
        }
        // For example, file "machine" opens preferences "com.jaldavan.sdk.machine".
        return mContext.getSharedPreferences("com.jaldavan.sdk." + file, Context.MODE_PRIVATE);
    }

    /**
     * 简单写入String类型
     */
    public void putString(String key, String value) {
        putStringByFile(null, key, value);
    }

    /**
     * 简单读取String类型
     */
    public String getString(String key) {
        return getStringByFile(null, key);
    }

    /**
     * 简单读取boolean类型
     */
    public boolean getBoolean(String key) {
        return getBooleanByFile(null, key);
    }

    /**
     * 简单写入boolean类型
     */
    public void putBoolean(String key, boolean value) {
        putBooleanByFile(null, key, value);
    }

    public void putStringByFile(String file, String key, String value) {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences(file);
            if (sharedPreferences != null) {
                // A read right after this sees the new value, even though the disk write may still
                // be pending.
                sharedPreferences.edit().putString(key, value).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getStringByFile(String file, String key) {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences(file);
            if (sharedPreferences != null) {
                // A missing key gives null. A value of another type stored under the key throws,
                // which is caught, and null is returned.
                return sharedPreferences.getString(key, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void putBooleanByFile(String file, String key, boolean value) {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences(file);
            if (sharedPreferences != null) {
                sharedPreferences.edit().putBoolean(key, value).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean getBooleanByFile(String file, String key) {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences(file);
            if (sharedPreferences != null) {
                // Missing keys read as false here; the three-argument overload lets the caller
                // choose the default.
                return sharedPreferences.getBoolean(key, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean getBooleanByFile(String file, String key, boolean defValue) {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences(file);
            if (sharedPreferences != null) {
                return sharedPreferences.getBoolean(key, defValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defValue;
    }

    /**
     * 简单写入long类型
     */
    public void putLong(String key, long value) {
        putLongByFile(null, key, value);
    }

    /**
     * 简单读取long类型
     */
    public long getLong(String key, long defValue) {
        return getLongByFile(null, key, defValue);
    }

    public void putLongByFile(String file, String key, long value) {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences(file);
            if (sharedPreferences != null) {
                sharedPreferences.edit().putLong(key, value).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long getLongByFile(String file, String key, long defValue) {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences(file);
            if (sharedPreferences != null) {
                // A wrongly typed stored value throws, is caught, and defValue is returned.
                return sharedPreferences.getLong(key, defValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defValue;
    }

    /**
     * 简单移除指定key
     */
    public void remove(String key) {
        removeByFile(null, key);
    }

    public void removeByFile(String file, String key) {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences(file);
            if (sharedPreferences != null) {
                // Removal is also applied asynchronously, like the writes.
                sharedPreferences.edit().remove(key).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
