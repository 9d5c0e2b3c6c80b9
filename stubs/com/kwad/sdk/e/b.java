// Stand-in for the Kuaishou SDK's device info object (com.kwad.sdk.e.b): the device values the
// SDK holds. The IMEI (Mb), Android ID (Mc), MAC address (Md) and OAID are those the app hands
// over through the privacy controller given at KsAdSDK.init; the SIM serial number is read from
// the device when the controller lets the phone state be used. Null before the SDK is started.
package com.kwad.sdk.e;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.kwad.sdk.api.KsCustomController;

public class b {
    private static final b sInstance = new b();
    private Context mContext;
    private KsCustomController mController;

    public static b Mn() {
        return sInstance;
    }

    /** Called by KsAdSDK.init. */
    public void init(Context context, KsCustomController controller) {
        mContext = context;
        mController = controller;
    }

    public String Mb() {
        return mController != null ? mController.getImei() : null;
    }

    public String Mc() {
        return mController != null ? mController.getAndroidId() : null;
    }

    public String Md() {
        return mController != null ? mController.getMacAddress() : null;
    }

    public String getOaid() {
        return mController != null ? mController.getOaid() : null;
    }

    public String getIccId() {
        if (mController == null || !mController.canUsePhoneState()) {
            return null;
        }
        try {
            return ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
        } catch (SecurityException e) {
            return null;
        }
    }
}
