// Stand-in for Baidu's RequestParameters: the options of a feed ad request.
package com.baidu.mobads.sdk.api;

public class RequestParameters {

    public static class Builder {

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
