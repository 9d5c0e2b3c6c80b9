// Stand-in for the MSA (Mobile Security Alliance) device identifier SDK. It answers as a device
// whose identifier service supports OAID: the OAID is a random id the device makes once and keeps
// (here in a preferences file of its own), handed to the listener before InitSdk returns 0.
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bun.miitmdid.interfaces.IIdentifierListener;

import java.util.UUID;

public class MdidSdkHelper {

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        SharedPreferences device = context.getSharedPreferences("msa_device_identifier", Context.MODE_PRIVATE);
        String oaid = device.getString("oaid", null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            device.edit().putString("oaid", oaid).apply();
        }
        final String id = oaid;
        listener.onSupport(() -> id);
        return 0;
    }
}
