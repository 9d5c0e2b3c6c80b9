// Stand-in for Kuaishou's KsVideoPlayConfig: how a full-screen video is played (sound,
// orientation). The stand-in's videos play no sound or picture, so nothing reads it.
package com.kwad.sdk.api;

public class KsVideoPlayConfig {

    public static class Builder {
        public Builder videoSoundEnable(boolean enable) {
            return this;
        }

        public Builder showLandscape(boolean landscape) {
            return this;
        }

        public KsVideoPlayConfig build() {
            return new KsVideoPlayConfig();
        }
    }
}
