// Stand-in for GDT's ServerSideVerificationOptions: the user id and custom data the network hands
// to the app's server with a reward. The stand-in has no server side, so they are not sent.
package com.qq.e.ads.rewardvideo;

public class ServerSideVerificationOptions {

    public static class Builder {

        public Builder setUserId(String userId) {
            return this;
        }

        public Builder setCustomData(String customData) {
            return this;
        }

        public ServerSideVerificationOptions build() {
            return new ServerSideVerificationOptions();
        }
    }
}
