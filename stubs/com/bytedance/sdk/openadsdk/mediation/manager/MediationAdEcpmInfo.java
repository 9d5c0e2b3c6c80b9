// Stand-in for Pangle's MediationAdEcpmInfo: the source of a shown ad. The stand-in's ads come
// from Pangle itself, with no price set (getEcpm() is null) and none of the mediation's test or
// channel data.
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationAdEcpmInfo {
    private final String mSdkName;
    private final String mSlotId;

    public MediationAdEcpmInfo(String sdkName, String slotId) {
        mSdkName = sdkName;
        mSlotId = slotId;
    }

    public String getSdkName() {
        return mSdkName;
    }

    public String getCustomSdkName() {
        return null;
    }

    public String getSlotId() {
        return mSlotId;
    }

    public String getEcpm() {
        return null;
    }

    public String getReqBiddingType() {
        return null;
    }

    public String getErrorMsg() {
        return null;
    }

    public String getRequestId() {
        return null;
    }

    public int getRitType() {
        return 0;
    }

    public String getAbTestId() {
        return null;
    }

    public String getScenarioId() {
        return null;
    }

    public String getSegmentId() {
        return null;
    }

    public String getChannel() {
        return null;
    }

    public String getSubChannel() {
        return null;
    }

    public String getCustomData() {
        return null;
    }
}
