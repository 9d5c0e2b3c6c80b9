/*
 * Gates API-driven ad loads behind an integer flag and forwards each one to a single adapter
 * initer looked up by key, with the ad type mapped to a slot name. loadAd returns false whenever
 * StateUtil.isFlagEnabled rejects the value last passed to setFlag, which is 0 before any call.
 */
package com.jaldavan.sdk.core.manager;

import com.jaldavan.sdk.ad.adapter.ADXiluTianmuAdapterIniter;
import com.jaldavan.sdk.core.util.ClassUtil;
import com.jaldavan.sdk.core.util.StateUtil;

public class ApiAdLoadManager {


    private static ApiAdLoadManager mInstance;


    private int flag;

    private ApiAdLoadManager() {

    }

    public static ApiAdLoadManager getInstance() {
        if (mInstance == null) {
            synchronized (ApiAdLoadManager.class) {
                if (mInstance == null) {
                    mInstance = new ApiAdLoadManager();
                }
            }
        }
        return mInstance;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public boolean loadAd(String adType) {
        return loadAd(adType, false);
    }

    private boolean loadAd(String adType, boolean loadCache) {

        if (!StateUtil.isFlagEnabled(flag)) {
            return false;
        }
        // map the ad type to the slot name used by the API load
        String adSlot = "feed";
        // "splash" becomes "startup", and "banner" and "other" keep their names. Any other value,
        // including null, falls through to "feed".
        if ("splash".equals(adType)) {
            adSlot = "startup";
        } else if ("banner".equals(adType)) {
            adSlot = "banner";
        } else if ("other".equals(adType)) {
            adSlot = "other";
        }
        // The load goes ahead only when the adapter class is present, the platform is registered
        // with ADSdkManager and the initer object is non-null. The public loadAd always passes
        // loadCache as false, and the cast assumes the object stored under that key is the initer
        // type.
        if (ClassUtil.hasTianmuAdapter() && !loadCache) {
            ADXiluTianmuAdapterIniter tianmuAdapterIniter = (ADXiluTianmuAdapterIniter) ClassUtil.getAdIniterObject("tianmu");
            if (ADSdkManager.getInstance().getPlatform("tianmu") != null
                    && tianmuAdapterIniter != null) {
                return tianmuAdapterIniter.apiLoad(adSlot);
            }
        }
        return false;
    }

}
