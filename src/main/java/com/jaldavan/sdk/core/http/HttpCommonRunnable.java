/*
 * Posts the caller's map the same way as BaseHttpRunnable, and also offers getParams, which
 * gathers common app and device fields from SDK singletons, and getUserAgent, which comes from
 * ADUAManager. The inherited run uses neither of them, so the body sent is always the map passed
 * to the constructor.
 */
package com.jaldavan.sdk.core.http;

import android.content.Context;
import android.text.TextUtils;

import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.core.http.listener.BaseHttpListener;
import com.jaldavan.sdk.core.manager.ADUAManager;
import com.jaldavan.sdk.core.manager.DeviceDataManager;
import com.jaldavan.sdk.core.manager.MachineManager;
import com.jaldavan.sdk.util.ADXiluPackageUtil;

import java.util.HashMap;
import java.util.Map;

public class HttpCommonRunnable extends BaseHttpRunnable {

    public HttpCommonRunnable(String url, Map<String, Object> map, BaseHttpListener listener) {
        super(url, map, listener);
    }

    public Map<String, Object> getParams() {
        // The capacity of 14 leaves room above the nine entries added below.
        Map<String, Object> map = new HashMap<>(14);

        String appId = ADXiluSdk.getInstance().getAppId();
        Context context = ADXiluSdk.getInstance().getContext();

        // If there is no app id or context, an empty map is returned and no device fields are
        // read, so callers have to cope with missing keys.
        if (TextUtils.isEmpty(appId) || context == null) {
            return map;
        }

        map.put("appId", appId);
        map.put("os", "1");
        map.put("packageName", ADXiluPackageUtil.getPackageName(context));// APP 包名
        map.put("appVersion", ADXiluPackageUtil.getAppVersion(context));// APP 版本号
        map.put("machine", MachineManager.getInstance().getMachineId());
        map.put("osVersion", DeviceDataManager.getInstance().getOsVersion());
        map.put("vendor", DeviceDataManager.getInstance().getBrand());
        map.put("modelNo", DeviceDataManager.getInstance().getModel());
        // Only deviceType needs the context; the other device fields come from DeviceDataManager
        // alone.
        map.put("deviceType", DeviceDataManager.getInstance().getDeviceType(context));
        return map;
    }

    protected String getUserAgent() {
        return ADUAManager.getInstance().getUserAgent();
    }
}
