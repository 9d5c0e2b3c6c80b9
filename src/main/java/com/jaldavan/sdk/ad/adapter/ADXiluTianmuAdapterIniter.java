/*
 * Extends the initialiser contract with keyword, monitoring and machine-id setup and an API-load
 * query by position id.
 */
package com.jaldavan.sdk.ad.adapter;

import java.util.List;

public interface ADXiluTianmuAdapterIniter extends ADXiluAdapterIniter {

    void initQuickAppKeywords(List<String> keywords);

    void initQuickAppMonitor(boolean isEnable);

    void initMachineId(String machineId);

    boolean apiLoad(String posId);
}
