/*
 * Holds device identifiers and attributes for the SDK, filling most fields lazily on first read
 * and caching them for the life of the singleton. Values come first from the app-supplied
 * CustomDeviceInfoController, reached through ADXiluSdk's init config, and otherwise from
 * ADOAIDManager or Build constants. Public IP and carrier hold only what callers set. Latitude and
 * longitude are derived from the cached Location, so getLocation must run before them. Empty
 * lookups are retried on the next call rather than remembered.
 */
package com.jaldavan.sdk.core.manager;

import android.content.Context;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;

import com.jaldavan.sdk.ADXiluSdk;
import com.jaldavan.sdk.config.ADXiluInitConfig;
import com.jaldavan.sdk.config.CustomDeviceInfoController;
import com.jaldavan.sdk.core.util.DeviceInfo;

public class DeviceDataManager {

    private static DeviceDataManager mInstance;

    private String vaid;

    private String oaid;
    private String aaid;
    private String androidId;

    private String osVersion;
    private String brand;
    private String model;
    private String macAddress;
    private String imei;
    private String deviceType;
    private String latitude;
    private String longitude;
    private String publicIp;
    private Location location;
    private int carrier;

    private ADXiluInitConfig initConfig;
    private CustomDeviceInfoController customDeviceInfoController;

    public static DeviceDataManager getInstance() {
        if (mInstance == null) {
            synchronized (DeviceDataManager.class) {
                if (mInstance == null) {
                    mInstance = new DeviceDataManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * The config is read once. If ADXiluSdk has none yet, null is not remembered and the next call
     * asks again.
     */
    private ADXiluInitConfig getInitConfig() {
        if (initConfig == null) {
            initConfig = ADXiluSdk.getInstance().getConfig();
        }
        return initConfig;
    }

    /**
     * Any exception, such as a null config, leaves the controller null, and callers treat null as
     * having no custom values.
     */
    private CustomDeviceInfoController getCustomDeviceInfoController() {
        try {
            if (customDeviceInfoController == null) {
                customDeviceInfoController = getInitConfig().getCustomController();
            }
        } catch (Exception e) {
        }
        return customDeviceInfoController;
    }

    public String getVAID() {
        if (!TextUtils.isEmpty(vaid)) {
            return vaid;
        }
        // A value from the custom controller wins over the one from ADOAIDManager. If both are
        // empty, the next call repeats both steps.
        if (getCustomDeviceInfoController() != null && !TextUtils.isEmpty(getCustomDeviceInfoController().getVaid())) {
            vaid = getCustomDeviceInfoController().getVaid();
            return vaid;
        }
        if (TextUtils.isEmpty(vaid)) {
            vaid = ADOAIDManager.getInstance().getVAID();
        }
        return vaid;
    }

    public String getAAID() {
        if (TextUtils.isEmpty(aaid)) {
            aaid = ADOAIDManager.getInstance().getAAID();
            return aaid;
        }
        return aaid;
    }

    private boolean flagOne = false, flagTwo = false, flagThree = false, flagFour = false;

    public String getOsVersion() {
        if (osVersion == null) {
            osVersion = Build.VERSION.RELEASE;
        }
        return osVersion;
    }

    public String getBrand() {
        if (brand == null) {
            brand = Build.BRAND;
        }
        // Only the raw value is cached and upper-casing happens on each call, so "abc" comes back
        // as "ABC".
        return brand.toUpperCase();
    }

    public String getModel() {
        if (model == null) {
            model = Build.MODEL;
        }
        return model.toUpperCase();
    }

    public String getOAID() {
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        }
        oaid = ADOAIDManager.getInstance().getOAID();
        return oaid;
    }

    /**
     * Overrides the cached OAID; passing null or "" makes the next getOAID query ADOAIDManager
     * again.
     */
    public void setOAID(String oaid) {
        this.oaid = oaid;
    }

    /**
     * Not cached here; each call goes to DeviceInfo with the current SDK context.
     */
    public String getAndroidId() {
        return DeviceInfo.getStableDeviceId(ADXiluSdk.getInstance().getContext());
    }

    public String getMacAddress() {
        // Only a non-empty MAC from the custom controller is cached. An empty one returns "" and
        // is requested again next time, and getImei follows the same pattern.
        if (macAddress != null) {
            return macAddress;
        }
        if (getCustomDeviceInfoController() == null) {
            return "";
        }
        String mac = getCustomDeviceInfoController().getMacAddress();
        if (TextUtils.isEmpty(mac)) {
            return "";
        }
        macAddress = mac;
        return macAddress;
    }

    public String getImei() {
        if (imei != null) {
            return imei;
        }
        if (getCustomDeviceInfoController() == null) {
            return "";
        }
        String imei = getCustomDeviceInfoController().getImei();
        if (TextUtils.isEmpty(imei)) {
            return "";
        }
        this.imei = imei;
        return this.imei;
    }

    public Location getLocation() {
        if (location != null) {
            return location;
        }
        ADXiluInitConfig initConfig = ADXiluSdk.getInstance().getConfig();
        if (initConfig == null) {
            return null;
        }
        // A null location from the controller is not remembered, so the controller is asked again
        // on the next call.
        if (initConfig.getCustomController() != null) {
            location = initConfig.getCustomController().getLocation();
        }
        return location;
    }

    public String getDeviceType(Context context) {
        // Computed once, when a context is first available; with a null context before that, null
        // is returned. The screenLayout size bits are compared, so both the large and xlarge size
        // classes count as a tablet.
        if (context != null && deviceType == null) {
            deviceType = "PHONE";
            try {
                if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                    deviceType = "PAD";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deviceType;
    }

    public String getLatitude(Context context) {
        // Reads only the cached location field, so the result stays null until getLocation has
        // found one. After that, the text form, such as "39.9", is kept for good.
        if (latitude == null && location != null) {
            latitude = location.getLatitude() + "";
        }
        return latitude;
    }

    public String getLongitude(Context context) {
        if (longitude == null && location != null) {
            longitude = location.getLongitude() + "";
        }
        return longitude;
    }

    public String getPublicIp() {
        // Null means the value was never set and is reported as "".
        if (publicIp == null) {
            return "";
        }
        return publicIp;
    }

    public void setPublicIp(String publicIp) {
        this.publicIp = publicIp;
    }

    public int getCarrier() {
        // Stays 0 until setCarrier is called.
        return carrier;
    }

    public void setCarrier(int carrier) {
        this.carrier = carrier;
    }

}
