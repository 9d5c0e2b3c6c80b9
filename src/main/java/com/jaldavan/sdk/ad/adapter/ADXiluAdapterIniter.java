/*
 * Contract for a platform adapter's setup: initialise with platform info, report readiness, supply
 * a loader per ad type, and report versions.
 */
package com.jaldavan.sdk.ad.adapter;

import com.jaldavan.sdk.ad.data.IBasePlatformInfo;

import java.util.List;

public interface ADXiluAdapterIniter {

    void init(IBasePlatformInfo iBasePlatformInfo, ADXiluAdapterIniterExtParams extParams);

    boolean inited();

    ADXiluAdapterLoader getXiluAdapterLoader(String adType);

    List<String> getSupportADXiluSdkVersions();

    String getAdapterVersion();
}
