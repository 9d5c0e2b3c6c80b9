/*
 * An Activity that receives WeChat SDK callbacks. onCreate and onNewIntent hand the intent to the
 * API, which calls back into onReq or onResp. When a payment succeeds, the result is forwarded
 * through WXPayModule's static reference, which adds the order and emits it to JS. Cancellation
 * and other errors only show a toast. Every branch of onResp finishes the activity.
 */
package com.valmerix.xiju.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private IWXAPI api;
	private static final String TAG = "WXPayEntryActivity";
	private WXPayModule wpm;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "app_id");
		api.handleIntent(getIntent(), this);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes getIntent return the newest one rather than the launch
		// intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Log.d(TAG, "onReq: ." + req.openId);
	}

	@Override
	public void onResp(BaseResp resp) {
		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
			if(resp.errCode == 0){
				WritableMap params = Arguments.createMap();
				params.putString("result", "ok");
				// The reference is whatever the last WXPayModule constructor stored, so a module
				// must have been created first.
				wpm = WXPayModule.getRef();
				wpm.sendEvent(params);
				finish();
			} else if(resp.errCode == -2) {
				Toast.makeText(WXPayEntryActivity.this, "您已取消付款!", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(WXPayEntryActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
				finish();
			}
		} else {
			// Responses that are not payments close the activity without any event.
			finish();
		}
	}
}
