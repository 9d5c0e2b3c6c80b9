/*
 * Returns a per-install identifier, looked up first in memory, then in the "machine" preferences
 * file. Only when neither holds one is a new id created and persisted. A new id is the MD5 of a
 * random 32-character uuid with elapsed realtime appended.
 */
package com.jaldavan.sdk.core.manager;

import android.os.SystemClock;
import android.text.TextUtils;

import com.jaldavan.sdk.core.util.MD5Util;
import com.jaldavan.sdk.core.util.UUIDUtil;

public class MachineManager {
    private static MachineManager manager;
    private String machineId;

    public static MachineManager getInstance() {
        if (manager == null) {
            synchronized (MachineManager.class) {
                if (manager == null) {
                    manager = new MachineManager();
                }
            }
        }
        return manager;
    }

    private String createMachineId() {
        String mIMEI;
        try {
            mIMEI = MD5Util.md5(UUIDUtil.uuid(32) + SystemClock.elapsedRealtime());
        }catch (Exception e) {
            // If the first attempt throws, it retries with the uuid alone.
            mIMEI =  MD5Util.md5(UUIDUtil.uuid(32));
        }
        return mIMEI;
    }

    public String getMachineId() {
        if (!TextUtils.isEmpty(machineId)) {
            return machineId;
        }
        machineId = SPManager.getInstance().getStringByFile("machine", "ADXILU_MACHINE_ID");
        if (!TextUtils.isEmpty(machineId)) {
            return machineId;
        }
        machineId = createMachineId();
        // Stored with SPManager, so if SPManager has no context the id lasts only for this
        // process.
        SPManager.getInstance().putStringByFile("machine", "ADXILU_MACHINE_ID", machineId);
        return machineId;
    }
}
