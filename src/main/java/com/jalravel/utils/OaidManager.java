/*
 * Keeps one lazily created instance that asks the MdidSdkHelper SDK for an identifier, but only
 * after the "approveAgreement" flag in PreferencesUtils' shared preferences is true. init sets
 * isInitializing before calling InitSdk, and the listener callback later stores the value and
 * marks isInitialized. Until that callback runs, getOaid returns an empty string. reset clears all
 * three fields so that init can run again.
 */
package com.jalravel.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * OAID管理器
 */
public class OaidManager {

    private static final String TAG = "OaidManager";
    private static OaidManager instance;
    private String oaid = "";
    private boolean isInitialized = false;
    private boolean isInitializing = false;

    private OaidManager() {}

    public static OaidManager getInstance() {
        if (instance == null) {
            synchronized (OaidManager.class) {
                if (instance == null) {
                    instance = new OaidManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化OAID
     * 注意: 此方法会检查用户是否同意隐私协议,只有同意后才会真正初始化
     */
    public void init(Context context) {
        // Both flags are checked, so a second call made while the callback is still pending does
        // not start another SDK request.
        if (isInitialized || isInitializing) {
            Log.d(TAG, "OAID已经初始化或正在初始化中");
            return;
        }

        // 检查用户是否同意隐私协议
        if (!PreferencesUtils.getSharedPreferences(context).getBoolean("approveAgreement", false)) {
            Log.w(TAG, "⚠️ 用户未同意隐私协议,不能初始化OAID");
            return;
        }

        isInitializing = true;
        Log.i(TAG, "开始初始化OAID SDK...");

        try {
            int initCode = MdidSdkHelper.InitSdk(context.getApplicationContext(), true, new IIdentifierListener() {
                @Override
                public void onSupport(IdSupplier idSupplier) {
                    if (idSupplier != null) {
                        oaid = idSupplier.getOAID();
                        if (!TextUtils.isEmpty(oaid)) {
                            // Only the first eight characters are logged. Math.min keeps substring
                            // in range for shorter values, so a 5-character value logs all 5.
                            Log.i(TAG, "✅ OAID获取成功: " + oaid.substring(0, Math.min(8, oaid.length())) + "...");
                        } else {
                            Log.w(TAG, "⚠️ OAID为空");
                        }
                    } else {
                        Log.w(TAG, "⚠️ IdSupplier为空");
                    }
                    // Setup is marked done even when the supplier is null or the id is empty, so
                    // init will not retry until reset is called.
                    isInitialized = true;
                    isInitializing = false;
                }
            });
            Log.i(TAG, "OAID SDK初始化状态码: " + initCode);
        } catch (Exception e) {
            Log.e(TAG, "❌ OAID初始化失败: " + e.getMessage());
            e.printStackTrace();
            // Only the in-progress flag is cleared here and isInitialized stays false, so a later
            // init call can try again.
            isInitializing = false;
        }
    }

    /**
     * 获取OAID
     * @return OAID字符串,如果未初始化或获取失败则返回空字符串
     */
    public String getOaid() {
        if (!isInitialized) {
            Log.d(TAG, "OAID未初始化,返回空字符串");
            return "";
        }
        return oaid != null ? oaid : "";
    }

    /**
     * 检查OAID是否已初始化
     */
    public boolean isInitialized() {
        return isInitialized;
    }

    /**
     * 重置OAID
     */
    public void reset() {
        Log.i(TAG, "重置OAID");
        oaid = "";
        isInitialized = false;
        isInitializing = false;
    }
}
