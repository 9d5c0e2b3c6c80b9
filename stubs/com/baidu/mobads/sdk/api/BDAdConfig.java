// Stand-in for Baidu's BDAdConfig: the SDK's set-up with the app's id. The stand-in needs none.
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class BDAdConfig {

    public void init() {
    }

    public static class Builder {

        public Builder setAppsid(String appsid) {
            return this;
        }

        public BDAdConfig build(Context context) {
            return new BDAdConfig();
        }
    }
}
