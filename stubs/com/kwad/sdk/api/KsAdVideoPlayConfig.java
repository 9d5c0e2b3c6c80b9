// Stand-in for Kuaishou's KsAdVideoPlayConfig: how a video inside a banner plays.
package com.kwad.sdk.api;

public class KsAdVideoPlayConfig {

    public static class Builder {
        public KsAdVideoPlayConfig build() {
            return new KsAdVideoPlayConfig();
        }
    }
}
