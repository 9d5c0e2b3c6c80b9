/*
 * Receives WeChat SDK callbacks: onCreate and onNewIntent hand the intent to IWXAPI.handleIntent,
 * which calls back onReq or onResp here. A response of type 5 with errCode 0 emits {"result":"ok"}
 * to JavaScript through the WXPayModule instance, and other codes show a toast. Every branch
 * finishes the activity.
 */
package com.jalravel.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXPayEntryActivity";
    private IWXAPI api;
    private WXPayModule wpm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**如果没回调onResp，八成是这句没有写*/
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent i) {
        super.onNewIntent(i);
        // setIntent makes getIntent return the newest intent instead of the one the activity was
        // created with.
        setIntent(i);
        api.handleIntent(i, this);
    }


    @Override
    public void onReq(BaseReq req) {
        Log.d(TAG, "onReq: ." + req.openId);
    }


    @Override
    public void onResp(BaseResp resp) {
        // Only type 5 responses are handled; any other type just closes the activity.
        if (resp.getType() == 5) {
            if (resp.errCode == 0) {
                WritableMap appData = Arguments.createMap();
                appData.putString("result", "ok");
                // Uses the static reference that the WXPayModule constructor sets.
                wpm = WXPayModule.getRef();
                wpm.sendEvent(appData);
                finish();
            } else if (resp.errCode == -2) {
                Toast.makeText(this, "您已取消付款!", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(this, "参数错误", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            finish();
        }
    }
}
