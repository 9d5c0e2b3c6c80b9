/*
 * Immutable holder for one bid event: an event name, a platform ad-position id and an eCPM, all
 * set once in the constructor. The key getters return fixed strings equal to the field names, so a
 * caller can pair each value with its key.
 */
package com.jaldavan.sdk.core.api;

public class ReportBidEvent {
    private String event;
    private String platformAdPosUniqueId;
    private double ecpm;

    public ReportBidEvent(String event, String platformAdPosUniqueId, double ecpm) {
        this.event = event;
        this.platformAdPosUniqueId = platformAdPosUniqueId;
        this.ecpm = ecpm;
    }

    public String getEvent() {
        return event;
    }

    public String getPlatformAdPosUniqueId() {
        return platformAdPosUniqueId;
    }

    public double getEcpm() {
        return ecpm;
    }

    /**
     * Constant key strings that do not depend on instance state.
     */
    public String getEventKey() {
        return "event";
    }

    public String getPlatformAdPosUniqueIdKey() {
        return "platformAdPosUniqueId";
    }

    public String getEcpmKey() {
        return "ecpm";
    }

    @Override
    public String toString() {
        return "ReportBidEvent{" +
                "event='" + event + '\'' +
                ", platformAdPosUniqueId='" + platformAdPosUniqueId + '\'' +
                ", ecpm=" + ecpm +
                '}';
    }
}
