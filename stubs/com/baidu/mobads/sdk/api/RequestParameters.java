// Stand-in for Baidu's RequestParameters: the options of an ad request (download confirmation,
// extras such as a timeout). The stand-in's network answers every request the same way.
package com.baidu.mobads.sdk.api;

public class RequestParameters {

    public static class Builder {

        public Builder downloadAppConfirmPolicy(int policy) {
            return this;
        }

        public Builder addExtra(String key, String value) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
