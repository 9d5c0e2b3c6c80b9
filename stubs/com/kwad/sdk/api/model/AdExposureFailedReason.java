// Stand-in for Kuaishou's AdExposureFailedReason: why a bidding ad was not shown (the winning price).
package com.kwad.sdk.api.model;

public class AdExposureFailedReason {
    public int winEcpm;
}
