// Stand-in for Pangle's MediationBaseManager: what mediation tells about a loaded ad.
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationBaseManager {
    /** The source and price of the ad being shown. */
    MediationAdEcpmInfo getShowEcpm();
}
