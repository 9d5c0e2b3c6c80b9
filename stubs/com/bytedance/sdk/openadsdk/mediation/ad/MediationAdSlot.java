// Stand-in for Pangle's MediationAdSlot: mediation settings of an ad request. The stand-in's
// network mediates nothing, so it keeps none of them.
package com.bytedance.sdk.openadsdk.mediation.ad;

public class MediationAdSlot {

    public static class Builder {
        public Builder setExtraObject(String key, Object value) {
            return this;
        }

        public MediationAdSlot build() {
            return new MediationAdSlot();
        }
    }
}
