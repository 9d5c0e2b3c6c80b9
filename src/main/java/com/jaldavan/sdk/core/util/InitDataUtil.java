package com.jaldavan.sdk.core.util;

import android.text.TextUtils;

import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.core.manager.SPManager;
import com.jaldavan.sdk.core.model.InitData;

import org.json.JSONObject;

/**
 * 初始化配置的本地缓存：按 appId 保存服务端下发的 ads 配置，需要时重新解析
 */
public class InitDataUtil {
    private static final String SP_FILE = "xilu_sdk_init_data";

    /**
     * 保存当前应用的配置；传 null 清除
     */
    public static void saveInitData(JSONObject ads) {
        saveInitData(ads, ADXiluSdk.getInstance().getAppId());
    }

    /**
     * An empty appId returns without touching the cache, so nothing is ever stored or removed
     * under a blank key.
     */
    public static void saveInitData(JSONObject ads, String appId) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        if (ads == null) {
            SPManager.getInstance().removeByFile(SP_FILE, appId);
        } else {
            SPManager.getInstance().putStringByFile(SP_FILE, appId, ads.toString());
        }
    }

    /**
     * 读取并解析缓存的配置，没有或解析失败时返回 null
     */
    public static InitData readLocalInitData(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        String json = SPManager.getInstance().getStringByFile(SP_FILE, appId);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // The final true is passed through to DataParseUtil.parse as given. Malformed JSON or
            // any parse exception is logged and treated the same as no cache.
            return DataParseUtil.parse(appId, new JSONObject(json), true);
        } catch (Exception e) {
            ADXiluLogUtil.e("InitDataUtil", "本地初始化配置解析失败: " + e.getMessage());
            return null;
        }
    }
}
