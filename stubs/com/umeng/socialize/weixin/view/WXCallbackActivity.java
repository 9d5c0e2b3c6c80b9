// Stand-in for Umeng share's WXCallbackActivity, the screen WeChat answers a share or sign-in to.
// There is no share service here to pass the answer on to, so it closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
